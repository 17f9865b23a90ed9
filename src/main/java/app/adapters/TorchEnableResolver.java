package app.adapters;

import androidx.camera.camera2.internal.TorchControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Hands the torch request to torchControl.executor. The completer is passed on and is not
 * completed here.
 */
public final class TorchEnableResolver implements CallbackToFutureAdapter.Resolver {
    public final TorchControl torchControl;

    public final boolean enable;

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        torchControl.executor.execute(() -> torchControl.enableTorchInternal(completer, enable));
        // The returned string serves as the future's debug tag.
        return "enableTorch: " + enable;
    }

    public TorchEnableResolver(TorchControl torchControl, boolean enable) {
        this.torchControl = torchControl;
        this.enable = enable;
    }
}
