package app.adapters;

import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Calls b on camera with the stored completer and zoom state on the thread it is posted to;
 * TaskDispatcher posts it to the zoom object's b with kind 0.
 */
public final class ZoomRatioRunnable implements Runnable {

    public final int kind;
    public final CallbackToFutureAdapter.Completer completer;
    public final ZoomState zoomState;
    public final androidx.camera.camera2.internal.o_2 camera;

    @Override
    public final void run() {
        if (kind == 0) {
            camera.b(completer, zoomState);
        } else {
            camera.b(completer, zoomState);
        }
    }

    public ZoomRatioRunnable(androidx.camera.camera2.internal.o_2 camera, CallbackToFutureAdapter.Completer completer, ZoomState zoomState, int kind) {
        this.kind = kind;
        this.camera = camera;
        this.completer = completer;
        this.zoomState = zoomState;
    }
}
