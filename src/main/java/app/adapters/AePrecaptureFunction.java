package app.adapters;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.core.impl.utils.futures.AsyncFunction;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;

/**
 * Async step that ignores its Void input and returns a future completed by FlashSequenceResolver
 * in mode 0 for requestId.
 */
public final class AePrecaptureFunction implements AsyncFunction {
    public final Camera2CameraControlImpl control;
    public final int requestId;

    public AePrecaptureFunction(Camera2CameraControlImpl control, int requestId) {
        this.control = control;
        this.requestId = requestId;
    }

    @Override
    public final ListenableFuture apply(Object obj) {
        Camera2CameraControlImpl control = this.control;
        int requestId = this.requestId;
        Void ignore = (Void) obj;
        // Throws NullPointerException here, before the resolver is created, if control is null.
        Objects.requireNonNull(control);
        return CallbackToFutureAdapter.getFuture(new FlashSequenceResolver(control, requestId));
    }
}
