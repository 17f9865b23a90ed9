// Compile-only stand-in for CameraX's FocusMeteringResult (camera-core), referenced only by library leftovers in app/adapters.
package androidx.camera.core;

public final class FocusMeteringResult {
    /**
     * Throws; CameraX returns a result.
     */
    public static FocusMeteringResult create(boolean focusSuccessful) {
        throw new UnsupportedOperationException();
    }
}
