package app.adapters;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * target is set by the constructor, and each callback casts it to its own type. Using a callback
 * that does not match the constructor throws ClassCastException.
 */
public final class DeferredCallbackHandler implements CallbackToFutureAdapter.Resolver {
    public final Object target;

    public DeferredCallbackHandler(androidx.camera.camera2.internal.l_2 target) {
        this.target = (androidx.camera.camera2.internal.l_2) target;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        androidx.camera.camera2.internal.l_2 this_ = (androidx.camera.camera2.internal.l_2) this.target;
        // The completer is stored on r without a lock or null check. The returned string only
        // labels the future.
        this_.r = completer;
        return "StartStreamingFuture[session=" + this_ + "]";
    }
}
