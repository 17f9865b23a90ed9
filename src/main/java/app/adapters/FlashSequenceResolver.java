package app.adapters;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.impl.Camera2ImplConfig;
import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.ExposureControl;
import androidx.camera.core.CameraControl;
import androidx.camera.core.Logger;
import androidx.camera.core.impl.CaptureConfig;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Mode 0 starts a flash sequence on Camera2CameraControlImpl, with value as the request value.
 * Mode 1 applies value as an exposure compensation index through ExposureControl.
 */
public final class FlashSequenceResolver implements CallbackToFutureAdapter.Resolver {
    public final int mode;
    public final Object owner;
    public final int value;

    public FlashSequenceResolver(Camera2CameraControlImpl owner, int value) {
        this.mode = 0;
        this.owner = owner;
        this.value = value;
    }

    public FlashSequenceResolver(ExposureControl owner, int value) {
        this.mode = 1;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.mode) {
            case 0:
                Camera2CameraControlImpl this_ = (Camera2CameraControlImpl) this.owner;
                int i = this.value;
                // The torch path is taken when torch-as-flash is required, when value is 1, or
                // when w is 3. In every other case an AE precapture trigger is sent.
                if (this_.r.shouldUseTorchAsFlash() || i == 1 || this_.w == 3) {
                    Logger.d("Camera2CameraControlImp", "startFlashSequence: Use torch");
                    // If m is already set, the future completes at once. Otherwise the torch
                    // request goes through i and n is set.
                    if (this_.m) {
                        completer.set((Void) null);
                    } else {
                        this_.i.a(completer, true);
                        this_.n = true;
                    }
                } else {
                    Logger.d("Camera2CameraControlImp", "startFlashSequence: use triggerAePrecapture");
                    androidx.camera.camera2.internal.h_2 precaptureControl = this_.g;
                    // When d is false, nothing is sent and the future fails with
                    // OperationCanceledException.
                    if (!precaptureControl.d) {
                        if (completer != null) {
                            completer.setException(new CameraControl.OperationCanceledException("Camera is not active."));
                        }
                    } else {
                        CaptureConfig.Builder builder = new CaptureConfig.Builder();
                        builder.setTemplateType(precaptureControl.l);
                        // The one-shot trigger request reuses the repeating surface and takes its
                        // template from l.
                        builder.setUseRepeatingSurface(true);
                        Camera2ImplConfig.Builder builder2 = new Camera2ImplConfig.Builder();
                        builder2.setCaptureRequestOption(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 1);
                        builder.addImplementationOptions(builder2.build());
                        // The future is completed by CaptureCompleterCallback when the capture
                        // finishes, not here.
                        builder.addCameraCaptureCallback(new CaptureCompleterCallback(precaptureControl, completer));
                        Camera2CameraControlImpl cameraControl = precaptureControl.a;
                        List list = Collections.singletonList(builder.build());
                        cameraControl.e.onCameraControlCaptureRequests(list);
                    }
                    // o is set and onAePrecaptureStarted runs even when d was false and no request
                    // was sent.
                    this_.o = true;
                    this_.s.onAePrecaptureStarted();
                }
                return "startFlashSequence";
            default:
                ExposureControl exposureCtrl = (ExposureControl) this.owner;
                int compensationIndex = this.value;
                // The index is applied later on executor c. This call only queues DeferredAction
                // and returns the label.
                exposureCtrl.c.execute(new DeferredAction(exposureCtrl, completer, compensationIndex));
                return "setExposureCompensationIndex[" + compensationIndex + "]";
        }
    }
}
