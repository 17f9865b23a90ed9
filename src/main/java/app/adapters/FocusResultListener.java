package app.adapters;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.core.FocusMeteringResult;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class FocusResultListener implements Camera2CameraControlImpl.CaptureResultListener {

    public final androidx.camera.camera2.internal.h_2 session;
    public final boolean autoFocusEnabled;
    public final long timestamp;

    @Override
    public final boolean onCaptureResult(TotalCaptureResult captureResult) {
        androidx.camera.camera2.internal.h_2 session = this.session;
        Integer afState = captureResult.get(CaptureResult.CONTROL_AF_STATE);
        boolean completed = false;
        // Only while j() holds: with auto focus on and a reported state, the scan ends when the
        // last recorded state g is 3 (ACTIVE_SCAN) and the new one is 4 (FOCUSED_LOCKED, success)
        // or 5 (NOT_FOCUSED_LOCKED, failure). Without auto focus or a state it ends as success.
        if (session.j()) {
            if (autoFocusEnabled && afState != null) {
                if (session.g.intValue() == 3) {
                    if (afState.intValue() != 4) {
                        if (afState.intValue() == 5) {
                            session.k = false;
                            session.j = true;
                        }
                    } else {
                        session.k = true;
                        session.j = true;
                    }
                }
            } else {
                session.k = true;
                session.j = true;
            }
        }
        // Completion also needs l against timestamp; until then each new non-null state is kept in
        // g for the next call.
        if (session.j && Camera2CameraControlImpl.l(captureResult, timestamp)) {
            boolean focused = session.k;
            CallbackToFutureAdapter.Completer<FocusMeteringResult> completer = session.r;
            if (completer != null) {
                completer.set(FocusMeteringResult.create(focused));
                session.r = null;
            }
            completed = true;
        } else if (!session.g.equals(afState) && afState != null) {
            session.g = afState;
        }
        return completed;
    }

    public FocusResultListener(androidx.camera.camera2.internal.h_2 session, boolean autoFocusEnabled, long timestamp) {
        this.session = session;
        this.autoFocusEnabled = autoFocusEnabled;
        this.timestamp = timestamp;
    }
}
