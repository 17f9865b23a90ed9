// Compile-only stand-in for a CameraX internal (camera2's ZoomControl), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public class ZoomControl {
    public Executor executor;

    /**
     * Throws, unlike CameraX, which applies the zoom ratio.
     */
    public void submitCameraZoomRatio(CallbackToFutureAdapter.Completer completer, ZoomState zoomState) {
        throw new UnsupportedOperationException();
    }
}
