package app.adapters;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureFailure;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.concurrent.futures.CallbackToFutureAdapter;

// Completes the given completer with the outcome of a capture.
public class CaptureCompleterCallback extends CameraCaptureCallback {
    /**
     * May be null, and then every callback does nothing. outer is not kept.
     */
    public final CallbackToFutureAdapter.Completer completer;

    public CaptureCompleterCallback(androidx.camera.camera2.internal.h_2 outer, CallbackToFutureAdapter.Completer c) {
        completer = c;
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureResult cameraCaptureResult) {
        if (completer != null)
            completer.set(null);
    }

    @Override
    public void onCaptureFailed(@NonNull CameraCaptureFailure cameraCaptureFailure) {
        // The failure is wrapped, so the future fails with a CameraControlException that carries
        // it.
        if (completer != null)
            completer.setException(new CameraControlInternal.CameraControlException(cameraCaptureFailure));
    }

    @Override
    public void onCaptureCancelled() {
        // A cancelled capture fails the future with "Camera is closed" instead of cancelling it.
        if (completer != null)
            CompleterErrors.fail("Camera is closed",  completer);
    }
}
