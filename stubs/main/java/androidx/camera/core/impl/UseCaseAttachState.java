// Compile-only stand-in for a CameraX internal (camera-core's UseCaseAttachState), referenced only by library leftovers in app/adapters.
package androidx.camera.core.impl;

/**
 * Both methods throw; CameraX records use-case state.
 */
public class UseCaseAttachState {
    public void setUseCaseActive(String useCaseId, SessionConfig sessionConfig) {
        throw new UnsupportedOperationException();
    }

    public void updateUseCase(String useCaseId, SessionConfig sessionConfig) {
        throw new UnsupportedOperationException();
    }
}
