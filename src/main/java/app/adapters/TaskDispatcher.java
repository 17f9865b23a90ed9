package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.FutureChain;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.bralero.tracerscans.barcodescanner.GraphicOverlay;
import com.bralero.tracerscans.barcodescanner.VisionProcessorBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import capture.CaptureAsyncFunction;
import capture.CaptureResultFunction;
import capture.CompleterImageListener;
import events.PersistedEventCollector;
import startup.CameraXInitRunnable;

/**
 * One object that stands in for several callback interfaces. Each constructor fixes kind together
 * with the runtime types of target and argument, and every method casts on that pairing, so
 * calling a method meant for another kind fails with a ClassCastException.
 */
public final class TaskDispatcher implements CallbackToFutureAdapter.Resolver, Config.OptionMatcher, SynchronizationGuard.CriticalSection, SQLiteEventStore.b_2, Deferred.DeferredHandler, OnFailureListener {

    public final int kind;
    public final Object target;
    public final Object argument;

    @Override
    public void handle(Provider provider) {
        OptionalProvider._lambda$whenAvailable$2((Deferred.DeferredHandler) target, (Deferred.DeferredHandler) argument, provider);
    }

    /**
     * Used by kind 8. Returns the events stored for the transport context, each rebuilt with its
     * rows from event_metadata; events with no metadata rows are returned unchanged.
     */
    @Override
    public Object apply(Object object) {
        SQLiteEventStore store = (SQLiteEventStore) target;
        TransportContext transportContext = (TransportContext) argument;
        SQLiteDatabase database = (SQLiteDatabase) object;
        ArrayList<PersistedEvent> events = new ArrayList<>();
        Long contextId = store.b(database, transportContext);
        // When b finds no context id, the events list stays empty and no events query runs.
        if (contextId != null) {
            // The last query argument is the SQL LIMIT, so at most d.c() events are read.
            SQLiteEventStore.e(database.query("events",
                    new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload",
                    "code", "inline"}, "context_id = ?", new String[]{contextId.toString()}, null, null, null,
                    String.valueOf(store.d.c())), new PersistedEventCollector(store, events, transportContext));
        }
        HashMap<Long, Set<SQLiteEventStore.c_2>> metadataByEvent = new HashMap<>();
        // Ids are longs and are written into the SQL text, not bound as arguments; for ids 3, 7
        // and 9 the clause is "event_id IN (3,7,9)".
        StringBuilder builder = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            builder.append(events.get(i).getId());
            if (i < events.size() - 1) {
                builder.append(',');
            }
        }
        builder.append(')');
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, builder.toString(),
                null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                Set<SQLiteEventStore.c_2> metadata = metadataByEvent.get(eventId);
                if (metadata == null) {
                    metadata = new HashSet<>();
                    metadataByEvent.put(eventId, metadata);
                }
                metadata.add(new SQLiteEventStore.c_2(cursor.getString(1), cursor.getString(2), null));
            }
        } finally {
            cursor.close();
        }
        // ListIterator.set replaces each event in place, keeping the order and size of the list
        // from the events query.
        ListIterator<PersistedEvent> iterator = events.listIterator();
        while (iterator.hasNext()) {
            PersistedEvent event = iterator.next();
            if (!metadataByEvent.containsKey(event.getId())) {
                continue;
            }
            EventInternal.Builder eventBuilder = event.getEvent().toBuilder();
            for (SQLiteEventStore.c_2 metadata : metadataByEvent.get(event.getId())) {
                eventBuilder.addMetadata(metadata.a, metadata.b);
            }
            iterator.set(PersistedEvent.create(event.getId(), event.getTransportContext(), eventBuilder.build()));
        }
        return events;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The string returned from attachCompleter labels the future for debugging; it is not a
        // result.
        if (kind == 0) {
            androidx.camera.camera2.internal.o_2 zoom = (androidx.camera.camera2.internal.o_2) target;
            ZoomState zoomState = (ZoomState) argument;
            zoom.b.execute(new ZoomRatioRunnable(zoom, completer, zoomState, 0));
            return "setZoomRatio";
        } else if (kind == 2) {
            CameraX cameraX = (CameraX) target;
            Context context = (Context) argument;
            Executor executor = cameraX.d;
            // Taken on the calling thread before the hand-off, so it predates any wait in the
            // executor's queue.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            executor.execute(new CameraXInitRunnable(cameraX, context, executor, completer, elapsedRealtime));
            return "CameraX initInternal";
        } else if (kind == 3) {
            ImageCapture imageCapture = (ImageCapture) target;
            ImageCapture.h_2 request = (ImageCapture.h_2) argument;
            imageCapture.B.setOnImageAvailableListener(new CompleterImageListener(completer), CameraXExecutors.mainThreadExecutor());
            ImageCapture.j_2 state = new ImageCapture.j_2();
            // Under q's lock, q is only filled when empty, so a flash mode stored earlier is not
            // overwritten.
            synchronized (imageCapture.q) {
                if (imageCapture.q.get() == null) {
                    imageCapture.q.set(imageCapture.getFlashMode());
                }
            }
            // When p is false and the flash mode is not 0, the chain starts from an already
            // completed future instead of waiting on l.a. Every later stage runs on u, in the
            // order written.
            FutureChain chain = FutureChain.from(FutureChain.from(!imageCapture.p && imageCapture.getFlashMode() != 0
                    ? Futures.immediateFuture(null) : imageCapture.l.a(new androidx.camera.core.k_2(imageCapture), 0L, null))
                    .transformAsync(new PreCaptureFunction(imageCapture, state), imageCapture.u)
                    .transformAsync(new CaptureAsyncFunction(imageCapture, state), imageCapture.u)
                    .transform(CaptureResultFunction.INSTANCE, imageCapture.u))
                    .transformAsync(new CaptureAsyncFunction(imageCapture, request), imageCapture.u);
            Futures.addCallback(chain, new androidx.camera.core.j_2(imageCapture, state, completer), imageCapture.u);
            // The direct executor runs this listener on whichever thread cancels the completer.
            completer.addCancellationListener(new CancelChainRunnable(chain), CameraXExecutors.directExecutor());
            return "takePictureInternal";
        } else if (kind == 4) {
            ((AtomicReference) target).set(completer);
            // For an argument "x" the label is "x-status". The completer is only stored here;
            // whoever reads target completes it.
            return (String) argument + "-status";
        } else {
            // Reached by every kind other than 0, 2, 3 and 4, so only kind 5 instances may call
            // this method.
            ProcessCameraProvider provider = (ProcessCameraProvider) target;
            CameraX cameraX = (CameraX) argument;
            synchronized (provider.a) {
                Futures.addCallback(FutureChain.from(provider.d)
                        .transformAsync(new androidx.camera.lifecycle.c_2(cameraX),
                        CameraXExecutors.directExecutor()), new androidx.camera.lifecycle.d_2(provider, completer, cameraX),
                        CameraXExecutors.directExecutor());
                return "ProcessCameraProvider-initializeCameraX";
            }
        }
    }

    @Override
    public Object execute() {
        // Only kind 6 takes this branch; every other kind is treated as kind 7.
        if (kind == 6) {
            return ((Uploader) target).c.hasPendingEventsFor((TransportContext) argument);
        } else {
            ((Uploader) target).c.recordSuccess((Iterable<PersistedEvent>) argument);
            return null;
        }
    }

    @Override
    public void onFailure(Exception e) {
        VisionProcessorBase processor = (VisionProcessorBase) target;
        GraphicOverlay overlay = (GraphicOverlay) argument;
        // The overlay is cleared and a redraw posted before the error is reported; postInvalidate
        // may be called off the main thread.
        overlay.clear();
        overlay.postInvalidate();
        String message = "Failed to process. Error: " + e.getLocalizedMessage();
        // The toast adds a cause line; the log below holds the message only.
        Toast.makeText(overlay.getContext(), androidx.appcompat.widget.d_2.a(message, "\nCause: ").append(e.getCause()).toString(),
                Toast.LENGTH_SHORT).show();
        Log.d("VisionProcessorBase", message);
        e.printStackTrace();
        // The processor's own handler runs last, after the overlay reset and the toast.
        processor.onFailure(e);
    }

    @Override
    public boolean onOptionMatched(Config.Option option) {
        ((CaptureRequestOptions.Builder) target).getMutableConfig().insertOption(option, ((Config) argument).getOptionPriority(option), ((Config) argument).retrieveOption(option));
        return true;
    }

    public TaskDispatcher(androidx.camera.camera2.internal.o_2 target, ZoomState argument) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(CaptureRequestOptions.Builder target, Config argument) {
        this.kind = 1;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(CameraX target, Context argument) {
        this.kind = 2;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(ImageCapture target, ImageCapture.h_2 argument) {
        this.kind = 3;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(ProcessCameraProvider target, CameraX argument) {
        this.kind = 5;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(Uploader target, TransportContext argument) {
        this.kind = 6;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(Uploader target, Iterable<PersistedEvent> argument) {
        this.kind = 7;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(SQLiteEventStore target, TransportContext argument) {
        this.kind = 8;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(Deferred.DeferredHandler target, Deferred.DeferredHandler argument) {
        this.kind = 9;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(VisionProcessorBase target, GraphicOverlay argument) {
        this.kind = 10;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Declared last but sets kind 4, the value attachCompleter checks for the AtomicReference
     * case.
     */
    public TaskDispatcher(AtomicReference<CallbackToFutureAdapter.Completer> target, String argument) {
        this.kind = 4;
        this.target = target;
        this.argument = argument;
    }
}
