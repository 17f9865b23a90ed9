/*
 * Serves either as a CallbackToFutureAdapter resolver or as a failure listener, and kind, fixed by
 * the constructor, decides how target and argument are read. In the zoom form, attachCompleter
 * posts a ZoomRatioRunnable to the zoom control's executor. In the AtomicReference form, it stores
 * the completer so other code can complete the future later. The processor and overlay form serves
 * onFailure, which clears the overlay, reports the error by toast and log, then passes it to the
 * processor.
 */
package app.adapters;

import android.util.Log;
import android.widget.Toast;

import androidx.camera.camera2.internal.ZoomControl;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.gms.tasks.OnFailureListener;
import com.bralero.tracerscans.barcodescanner.GraphicOverlay;
import com.bralero.tracerscans.barcodescanner.VisionProcessorBase;

import app.text.TextBuilder;

import java.util.concurrent.atomic.AtomicReference;

public final class TaskDispatcher implements CallbackToFutureAdapter.Resolver, OnFailureListener {

    public final int kind;
    /**
     * target and argument are stored as Object and cast back in each branch, so each method must
     * only be reached with the kind whose constructor supplied matching types.
     */
    public final Object target;
    public final Object argument;

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        if (kind == 0) {
            ZoomControl zoomControl = (ZoomControl) target;
            ZoomState zoomState = (ZoomState) argument;
            zoomControl.executor.execute(new ZoomRatioRunnable(zoomControl, completer, zoomState, 0));
            // The returned string only labels the future for debugging; the zoom itself is applied
            // later, on the executor.
            return "setZoomRatio";
        } else {
            ((AtomicReference) target).set(completer);
            // An argument of "scan" yields the label "scan-status".
            return (String) argument + "-status";
        }
    }

    @Override
    public void onFailure(Exception e) {
        VisionProcessorBase processor = (VisionProcessorBase) target;
        GraphicOverlay overlay = (GraphicOverlay) argument;
        overlay.clear();
        overlay.postInvalidate();
        String message = "Failed to process. Error: " + e.getLocalizedMessage();
        Toast.makeText(overlay.getContext(), TextBuilder.start(message, "\nCause: ").append(e.getCause()).toString(),
                Toast.LENGTH_SHORT).show();
        Log.d("VisionProcessorBase", message);
        e.printStackTrace();
        // The processor hears of the failure last, after the overlay is cleared and the user has
        // been shown the toast.
        processor.onFailure(e);
    }

    public TaskDispatcher(ZoomControl target, ZoomState argument) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(VisionProcessorBase target, GraphicOverlay argument) {
        this.kind = 10;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Declared last but sets kind 4, which attachCompleter's else branch serves for the AtomicReference
     * case.
     */
    public TaskDispatcher(AtomicReference<CallbackToFutureAdapter.Completer> target, String argument) {
        this.kind = 4;
        this.target = target;
        this.argument = argument;
    }
}
