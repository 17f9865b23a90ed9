// Stand-in for RxDataStore of the unserved androidx.datastore:datastore-rxjava3, handing on to a DataStore of datastore-preferences-core.
package androidx.datastore.rxjava3;

import androidx.datastore.core.DataStore;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.rx3.RxConvertKt;

public final class RxDataStore<T> {
    private final DataStore<T> delegate;
    private final CoroutineScope scope;

    private RxDataStore(DataStore<T> delegate, CoroutineScope scope) {
        this.delegate = delegate;
        this.scope = scope;
    }

    public static <T> RxDataStore<T> create(DataStore<T> delegate, CoroutineScope scope) {
        return new RxDataStore<>(delegate, scope);
    }

    /** The stored value, then each new one. */
    public Flowable<T> data() {
        return RxConvertKt.asFlowable(delegate.getData(), scope.getCoroutineContext());
    }

    /** Starts the update at once, subscribed or not; the Single gives the stored value. */
    public Single<T> updateDataAsync(Function<T, Single<T>> transform) {
        // The transform's Single is awaited with blockingGet on an IO thread, where the library
        // suspends on it instead.
        Function2<T, Continuation<? super T>, Object> apply =
                (value, c) -> Single.defer(() -> transform.apply(value)).blockingGet();
        Function2<CoroutineScope, Continuation<? super T>, Object> update =
                (s, c) -> delegate.updateData(apply, c);
        return RxConvertKt.asSingle(
                BuildersKt.async(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, update),
                Dispatchers.getUnconfined());
    }

    /** Cancels the store's scope; the file is free for a new store once shutdownComplete completes. */
    public void dispose() {
        CoroutineScopeKt.cancel(scope, null);
    }

    public Completable shutdownComplete() {
        return RxConvertKt.asCompletable(JobKt.getJob(scope.getCoroutineContext()), Dispatchers.getUnconfined());
    }
}
