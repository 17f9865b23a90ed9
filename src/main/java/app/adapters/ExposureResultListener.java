/*
 * Completes a future with the target exposure compensation once a capture result shows
 * auto-exposure has settled at that value. It returns true once the completer is set and false
 * otherwise.
 */
package app.adapters;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ExposureResultListener implements Camera2CameraControlImpl.CaptureResultListener {
    public final int targetCompensation;
    public final CallbackToFutureAdapter.Completer completer;

    public ExposureResultListener(int targetCompensation, CallbackToFutureAdapter.Completer completer) {
        this.targetCompensation = targetCompensation;
        this.completer = completer;
    }

    @Override
    public final boolean onCaptureResult(TotalCaptureResult captureResult) {
        Integer aeStateObj = captureResult.get(CaptureResult.CONTROL_AE_STATE);
        Integer exposureCompensationObj = captureResult.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);

        boolean isConverged;
        // Without an AE state only the compensation is checked; a missing compensation never
        // counts as converged.
        if (aeStateObj == null || exposureCompensationObj == null) {
            isConverged = exposureCompensationObj != null && exposureCompensationObj == targetCompensation;
        } else {
            // Converged, flash-required and locked all mean AE has finished adjusting; with target
            // 2, a CONVERGED result at compensation 2 completes the future, while a SEARCHING one
            // does not.
            boolean isReadyForCapture = aeStateObj == CaptureResult.CONTROL_AE_STATE_CONVERGED ||
                    aeStateObj == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED ||
                    aeStateObj == CaptureResult.CONTROL_AE_STATE_LOCKED;
            isConverged = isReadyForCapture && exposureCompensationObj == targetCompensation;
        }

        if (isConverged) {
            completer.set(targetCompensation);
            return true;
        } else {
            return false;
        }
    }
}
