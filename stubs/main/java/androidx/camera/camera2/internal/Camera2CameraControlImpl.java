// Compile-only stand-in for a CameraX internal (camera2's Camera2CameraControlImpl), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import android.hardware.camera2.TotalCaptureResult;

public class Camera2CameraControlImpl {
    public interface CaptureResultListener {
        boolean onCaptureResult(TotalCaptureResult captureResult);
    }

    /**
     * This stub always throws, while CameraX returns whether the result carries that session
     * update.
     */
    public static boolean isSessionUpdated(TotalCaptureResult captureResult, long sessionUpdateId) {
        throw new UnsupportedOperationException();
    }

    public void o() {
        throw new UnsupportedOperationException();
    }
}
