// Compile-only stand-in for a CameraX internal (camera2's Camera2CameraImpl), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import androidx.camera.core.impl.UseCaseAttachState;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public class Camera2CameraImpl {
    /**
     * Holds only OPENED, unlike CameraX's InternalState, which also has opening, closing and
     * released states.
     */
    public enum InternalState { OPENED }

    public UseCaseAttachState useCaseAttachState;
    public InternalState state;
    public CallbackToFutureAdapter.Completer userReleaseNotifier;

    public void debugLog(String message, Throwable throwable) {
        throw new UnsupportedOperationException();
    }

    public void openCaptureSession() {
        throw new UnsupportedOperationException();
    }

    public void m() {
        throw new UnsupportedOperationException();
    }

    public void resetCaptureSession(boolean abortInFlightCaptures) {
        throw new UnsupportedOperationException();
    }

    public void updateCaptureSessionConfig() {
        throw new UnsupportedOperationException();
    }
}
