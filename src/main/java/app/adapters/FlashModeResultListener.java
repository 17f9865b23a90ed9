package app.adapters;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;

public final class FlashModeResultListener implements Camera2CameraControlImpl.CaptureResultListener {
    public final androidx.camera.camera2.internal.n_2 owner;

    public FlashModeResultListener(androidx.camera.camera2.internal.n_2 owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onCaptureResult(TotalCaptureResult result) {
        androidx.camera.camera2.internal.n_2 this_ = this.owner;
        // Nothing happens unless f_3 is pending. It completes when "request FLASH_MODE is 2"
        // equals g; a missing FLASH_MODE counts as not 2.
        if (this_.f_3 != null) {
            Integer state = result.getRequest().get(CaptureRequest.FLASH_MODE);
            if ((state != null && state.intValue() == 2) == this_.g) {
                this_.f_3.set((Void) null);
                // Cleared after completing, so the same future is never set twice.
                this_.f_3 = null;
            }
        }
        // Always returns false, whether or not f_3 completed.
        return false;
    }
}
