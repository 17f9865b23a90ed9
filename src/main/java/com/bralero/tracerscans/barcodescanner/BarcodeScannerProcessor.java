/*
 * Feeds each frame to an ML Kit barcode client, draws every box found on the overlay and passes at
 * most one barcode per frame to the listener. VisionProcessorBase calls detectInImage for each
 * frame and onSuccess on the main thread, and stop ends both.
 */
package com.bralero.tracerscans.barcodescanner;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

import timber.log.Timber;

/**
 * Finds barcodes in the camera frames, boxes them on the overlay and hands the first one found to
 * the listener.
 */
public class BarcodeScannerProcessor extends VisionProcessorBase<List<Barcode>> {
    public interface BarcodeUpdateListener {
        void onBarcodeDetected(Barcode barcode);
    }

    /**
     * One client per processor, created with it and closed only by stop; after stop,
     * processImageProxy only closes frames, so scanning again needs a new processor.
     */
    public final BarcodeScanner barcodeScanner = BarcodeScanning.getClient();
    public final BarcodeUpdateListener listener;

    public BarcodeScannerProcessor(BarcodeUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        super.stop();
        // Runs after super.stop has shut the executor, so results from detections still in flight
        // are dropped rather than delivered to a closed scanner's listener.
        barcodeScanner.close();
    }

    @Override
    protected Task<List<Barcode>> detectInImage(InputImage image) {
        return barcodeScanner.process(image);
    }

    @Override
    protected void onSuccess(List<Barcode> barcodes, GraphicOverlay graphicOverlay) {
        for (Barcode barcode : barcodes) {
            graphicOverlay.add(barcode.getBoundingBox());
        }
        if (!barcodes.isEmpty()) {
            // Only the first barcode in ML Kit's list is reported. An empty list reports nothing,
            // although the overlay was still cleared before this call.
            listener.onBarcodeDetected(barcodes.get(0));
        }
    }

    @Override
    public void onFailure(Exception e) {
        Timber.e("[BARCODESCANNER] Barcode detection failed: " + e.getLocalizedMessage());
    }
}
