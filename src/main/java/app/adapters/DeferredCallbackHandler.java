package app.adapters;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * target is set by the constructor, and each callback casts it to its own type. Using a callback
 * that does not match the constructor throws ClassCastException.
 */
public final class DeferredCallbackHandler implements CallbackToFutureAdapter.Resolver, SynchronizationGuard.CriticalSection, Deferred.DeferredHandler {
    public final Object target;

    public DeferredCallbackHandler(androidx.camera.camera2.internal.l_2 target) {
        this.target = (androidx.camera.camera2.internal.l_2) target;
    }

    public DeferredCallbackHandler(EventStore target) {
        this.target = (EventStore) target;
    }

    public DeferredCallbackHandler(String target) {
        this.target = (String) target;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        androidx.camera.camera2.internal.l_2 this_ = (androidx.camera.camera2.internal.l_2) this.target;
        // The completer is stored on r without a lock or null check. The returned string only
        // labels the future.
        this_.r = completer;
        return "StartStreamingFuture[session=" + this_ + "]";
    }

    @Override
    public Object execute() {
        return ((EventStore) this.target).cleanUp();
    }

    @Override
    public void handle(Provider provider) {
        // For this callback, target holds the session id passed to the String constructor.
        String sessionId = (String) this.target;
        CrashlyticsNativeComponentDeferredProxy._lambda$finalizeSession$2(sessionId, provider);
    }
}
