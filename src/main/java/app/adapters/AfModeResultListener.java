package app.adapters;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.FocusMeteringControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class AfModeResultListener implements Camera2CameraControlImpl.CaptureResultListener {

    public final FocusMeteringControl focusMeteringControl;
    public final int afMode;
    public final long sessionUpdateId;

    /**
     * Returns true once a result reports afMode and passes isSessionUpdated against
     * sessionUpdateId. runningCancelCompleter is cleared after being set, so a later match never
     * completes it twice; true is still returned when it is already null.
     */
    @Override
    public final boolean onCaptureResult(TotalCaptureResult captureResult) {
        boolean completed;
        if (captureResult.get(CaptureResult.CONTROL_AF_MODE).intValue() == afMode && Camera2CameraControlImpl.isSessionUpdated(captureResult, sessionUpdateId)) {
            CallbackToFutureAdapter.Completer<Void> completer = focusMeteringControl.runningCancelCompleter;
            if (completer != null) {
                completer.set(null);
                focusMeteringControl.runningCancelCompleter = null;
            }
            completed = true;
        } else {
            completed = false;
        }
        return completed;
    }

    public AfModeResultListener(FocusMeteringControl focusMeteringControl, int afMode, long sessionUpdateId) {
        this.focusMeteringControl = focusMeteringControl;
        this.afMode = afMode;
        this.sessionUpdateId = sessionUpdateId;
    }
}
