package app.adapters;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.FocusMeteringControl;
import androidx.camera.core.FocusMeteringResult;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class FocusResultListener implements Camera2CameraControlImpl.CaptureResultListener {

    public final FocusMeteringControl focusMeteringControl;
    public final boolean autoFocusEnabled;
    public final long sessionUpdateId;

    @Override
    public final boolean onCaptureResult(TotalCaptureResult captureResult) {
        Integer afState = captureResult.get(CaptureResult.CONTROL_AF_STATE);
        boolean completed = false;
        // Only while shouldTriggerAF() holds: with auto focus on and a reported state, the scan
        // ends when the last recorded state currentAfState is 3 (ACTIVE_SCAN) and the new one is
        // 4 (FOCUSED_LOCKED, success) or 5 (NOT_FOCUSED_LOCKED, failure). Without auto focus or a
        // state it ends as success.
        if (focusMeteringControl.shouldTriggerAF()) {
            if (autoFocusEnabled && afState != null) {
                if (focusMeteringControl.currentAfState.intValue() == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN) {
                    if (afState.intValue() != CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED) {
                        if (afState.intValue() == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                            focusMeteringControl.isFocusSuccessful = false;
                            focusMeteringControl.isAutoFocusCompleted = true;
                        }
                    } else {
                        focusMeteringControl.isFocusSuccessful = true;
                        focusMeteringControl.isAutoFocusCompleted = true;
                    }
                }
            } else {
                focusMeteringControl.isFocusSuccessful = true;
                focusMeteringControl.isAutoFocusCompleted = true;
            }
        }
        // Completion also needs isSessionUpdated against sessionUpdateId; until then each new
        // non-null state is kept in currentAfState for the next call.
        if (focusMeteringControl.isAutoFocusCompleted && Camera2CameraControlImpl.isSessionUpdated(captureResult, sessionUpdateId)) {
            boolean focused = focusMeteringControl.isFocusSuccessful;
            CallbackToFutureAdapter.Completer<FocusMeteringResult> completer = focusMeteringControl.runningActionCompleter;
            if (completer != null) {
                completer.set(FocusMeteringResult.create(focused));
                focusMeteringControl.runningActionCompleter = null;
            }
            completed = true;
        } else if (!focusMeteringControl.currentAfState.equals(afState) && afState != null) {
            focusMeteringControl.currentAfState = afState;
        }
        return completed;
    }

    public FocusResultListener(FocusMeteringControl focusMeteringControl, boolean autoFocusEnabled, long sessionUpdateId) {
        this.focusMeteringControl = focusMeteringControl;
        this.autoFocusEnabled = autoFocusEnabled;
        this.sessionUpdateId = sessionUpdateId;
    }
}
