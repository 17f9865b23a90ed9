/*
 * Links each CameraX frame to an asynchronous ML Kit detection: the frame is turned into a bitmap,
 * the subclass's detector runs, and success or failure is dispatched through a ScopedExecutor.
 * stop shuts that executor and flags the base, so later frames are closed without any detection.
 */
package com.bralero.tracerscans.barcodescanner;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import app.adapters.CleanFlowAdapter;
import app.adapters.TaskDispatcher;

/**
 * Runs a detector on each analysed camera frame. Results and failures come back on the main
 * thread until stop; the frame is closed once its detection completes.
 */
public abstract class VisionProcessorBase<T> {
    public final ScopedExecutor executor = new ScopedExecutor(TaskExecutors.MAIN_THREAD);
    public boolean isShutdown;

    public void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) throws MlKitException {
        // Frames that arrive after stop are closed at once, because CameraX gives the analyser no
        // further frame until the current one is closed.
        if (isShutdown) {
            image.close();
            return;
        }
        // The rotation goes with the bitmap so the detector sees the frame upright. The completion
        // listener is not given the ScopedExecutor, so it still runs after stop and each frame is
        // still released.
        detectInImage(InputImage.fromBitmap(image.toBitmap(), image.getImageInfo().getRotationDegrees()))
                .addOnSuccessListener(executor, results -> {
                    // Clearing first leaves only this frame's boxes on the overlay. The
                    // postInvalidate afterwards is needed because add does not trigger a redraw.
                    graphicOverlay.clear();
                    onSuccess(results, graphicOverlay);
                    graphicOverlay.postInvalidate();
                })
                .addOnFailureListener(executor, new TaskDispatcher(this, graphicOverlay))
                .addOnCompleteListener(new CleanFlowAdapter(image));
    }

    public void stop() {
        executor.shutdown();
        isShutdown = true;
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(T results, GraphicOverlay graphicOverlay);

    public abstract void onFailure(Exception e);
}
