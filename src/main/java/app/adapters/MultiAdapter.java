package app.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Surface;

import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.Logger;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.rx3.RxCancellable;
import kotlinx.coroutines.rx3.RxConvertKt$asObservable$1$job$1;

// Shared callback implementation; the constructor used decides which callback is served.
public final class MultiAdapter implements CallbackToFutureAdapter.Resolver, SynchronizationGuard.CriticalSection, SQLiteEventStore.b_2, TransportScheduleCallback, ObservableOnSubscribe {
    /**
     * kind is fixed by the constructor and only picks the branch in attachCompleter. The other
     * interface methods ignore it and cast target and argument to their own types, so calling one
     * that doesn't match the constructor used throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public MultiAdapter(androidx.camera.camera2.internal.h_2 target, FocusMeteringAction argument) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
    }

    public MultiAdapter(androidx.camera.camera2.internal.o_2 target, ZoomState argument) {
        this.kind = 1;
        this.target = target;
        this.argument = argument;
    }

    public MultiAdapter(androidx.camera.view.e_2 target, Surface argument) {
        this.kind = 2;
        this.target = target;
        this.argument = argument;
    }

    public MultiAdapter(Uploader target, TransportContext argument) {
        this.kind = 3;
        this.target = target;
        this.argument = argument;
    }

    public MultiAdapter(TaskCompletionSource target, CrashlyticsReportWithSessionId argument) {
        this.kind = 5;
        this.target = target;
        this.argument = argument;
    }

    public MultiAdapter(CoroutineContext target, Flow argument) {
        this.kind = 6;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Kinds 0 and 1 have their own branches. Every other kind falls into the default branch,
        // which expects the kind-2 constructor's target and Surface.
        switch (this.kind) {
            case 0: {
                androidx.camera.camera2.internal.h_2 control = (androidx.camera.camera2.internal.h_2) this.target;
                FocusMeteringAction action = (FocusMeteringAction) this.argument;
                // The completer goes to the runnable, which completes it later. The returned
                // string is only a label for the future.
                control.b.execute(new FocusMeteringRunnable(control, completer, action));
                return "startFocusAndMetering";
            }
            case 1: {
                androidx.camera.camera2.internal.o_2 zoomControl = (androidx.camera.camera2.internal.o_2) this.target;
                ZoomState zoomState = (ZoomState) this.argument;
                zoomControl.b.execute(new ZoomStateRunnable(zoomControl, completer, zoomState, 1));
                return "setLinearZoom";
            }
            default: {
                androidx.camera.view.e_2 textureView = (androidx.camera.view.e_2) this.target;
                Surface surface = (Surface) this.argument;
                Logger.d("TextureViewImpl", "Surface set on Preview.");
                // completer::set finishes the future with whatever provideSurface reports.
                // directExecutor runs that on the thread that reports it.
                textureView.h.provideSurface(surface, CameraXExecutors.directExecutor(), completer::set);
                return "provideSurface[request=" + textureView.h + " surface=" + surface + "]";
            }
        }
    }

    @Override
    public Object execute() {
        // Returns loadBatch's result for this context unchanged.
        return ((Uploader) this.target).c.loadBatch((TransportContext) this.argument);
    }

    @Override
    public Object apply(Object database) {
        SQLiteEventStore eventStore = (SQLiteEventStore) this.target;
        TransportContext transportContext = (TransportContext) this.argument;
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) database;
        // A null id means the context has no row, so it can hold no events and the query is
        // skipped.
        Long contextId = eventStore.b(sqLiteDatabase, transportContext);
        Boolean hasEvents;
        if (contextId == null) {
            hasEvents = Boolean.FALSE;
        } else {
            Cursor cursor = eventStore.a()
                    .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
            // The finally closes the cursor even if moveToNext throws.
            try {
                hasEvents = cursor.moveToNext();
            } finally {
                cursor.close();
            }
        }
        return hasEvents;
    }

    @Override
    public void onSchedule(Exception exception) {
        DataTransportCrashlyticsReportSender._lambda$sendReport$1((TaskCompletionSource) this.target,
                (CrashlyticsReportWithSessionId) this.argument, exception);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        CoroutineContext context = (CoroutineContext) this.target;
        Flow flowArgument = (Flow) this.argument;

        // CoroutineStart.ATOMIC means the job can't be cancelled before it starts, so the
        // collecting block always begins. Unconfined plus the given context runs it on the
        // subscribing thread until its first suspension.
        final Job job =
                BuildersKt.launch(GlobalScope.INSTANCE,
                        Dispatchers.getUnconfined().plus(context), CoroutineStart.ATOMIC,
                        new RxConvertKt$asObservable$1$job$1(flowArgument, emitter, null));

        // Disposing the Observable cancels the job, which stops collecting the flow.
        emitter.setCancellable(new RxCancellable(job));
    }

}
