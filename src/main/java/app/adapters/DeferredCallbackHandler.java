package app.adapters;

import androidx.camera.camera2.internal.SynchronizedCaptureSessionImpl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * target is set by the constructor, and each callback casts it to its own type. Using a callback
 * that does not match the constructor throws ClassCastException.
 */
public final class DeferredCallbackHandler implements CallbackToFutureAdapter.Resolver {
    public final Object target;

    public DeferredCallbackHandler(SynchronizedCaptureSessionImpl target) {
        this.target = target;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        SynchronizedCaptureSessionImpl session = (SynchronizedCaptureSessionImpl) this.target;
        // The completer is stored on startStreamingCompleter without a lock or null check. The
        // returned string only labels the future.
        session.startStreamingCompleter = completer;
        return "StartStreamingFuture[session=" + session + "]";
    }
}
