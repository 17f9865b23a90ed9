package app.adapters;

import androidx.camera.camera2.internal.ZoomControl;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Calls submitCameraZoomRatio on zoomControl with the stored completer and zoom state on the
 * thread it is posted to; TaskDispatcher posts it to the zoom control's executor with kind 0.
 */
public final class ZoomRatioRunnable implements Runnable {

    public final int kind;
    public final CallbackToFutureAdapter.Completer completer;
    public final ZoomState zoomState;
    public final ZoomControl zoomControl;

    @Override
    public final void run() {
        if (kind == 0) {
            zoomControl.submitCameraZoomRatio(completer, zoomState);
        } else {
            zoomControl.submitCameraZoomRatio(completer, zoomState);
        }
    }

    public ZoomRatioRunnable(ZoomControl zoomControl, CallbackToFutureAdapter.Completer completer, ZoomState zoomState, int kind) {
        this.kind = kind;
        this.zoomControl = zoomControl;
        this.completer = completer;
        this.zoomState = zoomState;
    }
}
