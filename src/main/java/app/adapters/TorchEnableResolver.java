package app.adapters;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Hands the torch request to cameraControl.d. The completer is passed on and is not completed
 * here.
 */
public final class TorchEnableResolver implements CallbackToFutureAdapter.Resolver {
    public final androidx.camera.camera2.internal.n_2 cameraControl;

    public final boolean enable;

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        androidx.camera.camera2.internal.n_2 cameraControl = this.cameraControl;
        boolean enable = this.enable;
        cameraControl.d.execute(() -> cameraControl.a(completer, enable));
        // The returned string serves as the future's debug tag.
        return "enableTorch: " + enable;
    }

    public TorchEnableResolver(androidx.camera.camera2.internal.n_2 cameraControl, boolean enable) {
        this.cameraControl = cameraControl;
        this.enable = enable;
    }
}
