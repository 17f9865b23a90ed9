package app.adapters;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class AfModeResultListener implements Camera2CameraControlImpl.CaptureResultListener {

    public final androidx.camera.camera2.internal.h_2 session;
    public final int afMode;
    public final long timestamp;

    /**
     * Returns true once a result reports afMode and passes l against timestamp. s is cleared after
     * being set, so a later match never completes it twice; true is still returned when s is
     * already null.
     */
    @Override
    public final boolean onCaptureResult(TotalCaptureResult captureResult) {
        boolean completed;
        if (captureResult.get(CaptureResult.CONTROL_AF_MODE).intValue() == afMode && Camera2CameraControlImpl.l(captureResult, timestamp)) {
            CallbackToFutureAdapter.Completer<Void> completer = session.s;
            if (completer != null) {
                completer.set(null);
                session.s = null;
            }
            completed = true;
        } else {
            completed = false;
        }
        return completed;
    }

    public AfModeResultListener(androidx.camera.camera2.internal.h_2 session, int afMode, long timestamp) {
        this.session = session;
        this.afMode = afMode;
        this.timestamp = timestamp;
    }
}
