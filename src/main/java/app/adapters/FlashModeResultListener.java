package app.adapters;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.TorchControl;

public final class FlashModeResultListener implements Camera2CameraControlImpl.CaptureResultListener {
    public final TorchControl torchControl;

    public FlashModeResultListener(TorchControl torchControl) {
        this.torchControl = torchControl;
    }

    @Override
    public final boolean onCaptureResult(TotalCaptureResult result) {
        // Nothing happens unless enableTorchCompleter is pending. It completes when "request
        // FLASH_MODE is TORCH" equals targetTorchEnabled; a missing FLASH_MODE counts as not TORCH.
        if (torchControl.enableTorchCompleter != null) {
            Integer flashMode = result.getRequest().get(CaptureRequest.FLASH_MODE);
            if ((flashMode != null && flashMode.intValue() == CaptureRequest.FLASH_MODE_TORCH) == torchControl.targetTorchEnabled) {
                torchControl.enableTorchCompleter.set(null);
                // Cleared after completing, so the same future is never set twice.
                torchControl.enableTorchCompleter = null;
            }
        }
        // Always returns false, whether or not enableTorchCompleter completed.
        return false;
    }
}
