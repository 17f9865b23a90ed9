/*
 * Routes three callback roles through one class: a future resolver that stores its completer, a
 * CameraX analyzer that sizes the scanner overlay and passes frames to the scanner's image
 * processor, and an activity-result handler that records scanned tracer addresses for the demo
 * screen. The demo flow keeps its state in DemoActivity fields. pendingTracerIndex names the slot
 * a scan is for, and tracer1Address and tracer2Address hold the results. The BLE scan starts once
 * both tracer images are visible.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.mlkit.common.MlKitException;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BarcodeScannerActivity;
import com.bralero.tracerscans.activities.DemoActivity;
import com.bralero.tracerscans.barcodescanner.GraphicOverlay;

import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

/**
 * Each instance serves one role, chosen by its constructor. kind selects the branch, and target is
 * cast back to the type that constructor stored. Kind 1 is for attachCompleter, 5 for analyze and
 * 6 for onActivityResult.
 */
public final class ActionDispatcher implements CallbackToFutureAdapter.Resolver, ImageAnalysis.Analyzer, ActivityResultCallback {
    public final int kind;
    /**
     * The shown methods cast target without reading kind, so each method may only be called on an
     * instance built by the matching constructor.
     */
    public final Object target;

    public ActionDispatcher(AtomicReference currCompleter) {
        this.kind = 1;
        this.target = currCompleter;
    }

    public ActionDispatcher(BarcodeScannerActivity barcodeScannerActivity) {
        this.kind = 5;
        this.target = barcodeScannerActivity;
    }

    public ActionDispatcher(DemoActivity demoActivity) {
        this.kind = 6;
        this.target = demoActivity;
    }

    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            default:{
                // The completer is stored so whoever holds currCompleter can finish the future
                // later; the returned string only labels the future.
                AtomicReference atomicReference = (AtomicReference) this.target;
                atomicReference.set(completer);
                return "startRecording";
            }
        }
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {
        final BarcodeScannerActivity scannerActivity = (BarcodeScannerActivity) target;
        // Overlay source size is set only on the first frame after analysisStarted becomes true,
        // and the flag is cleared at the end of this block; front-lens frames are marked as
        // flipped.
        if (scannerActivity.analysisStarted) {
            boolean isImageFlipped = scannerActivity.lensFacing == androidx.camera.core.CameraSelector.LENS_FACING_FRONT;
            int rotationDegrees = image.getImageInfo().getRotationDegrees();
            // At 0 or 180 degrees the buffer's width and height are used as they are; at 90 or 270
            // they swap, so a 640x480 frame rotated 90 gives the overlay 480x640.
            if (rotationDegrees == 0 || rotationDegrees == 180) {
                scannerActivity.graphicOverlay.setImageSourceInfo(image.getWidth(), image.getHeight(), isImageFlipped);
            } else {
                scannerActivity.graphicOverlay.setImageSourceInfo(image.getHeight(), image.getWidth(), isImageFlipped);
            }
            scannerActivity.analysisStarted = false;
        }
        // Every frame, including the first, goes to the processor; an MlKitException is logged and
        // shown as a short toast, and the frame is not retried here.
        try {
            scannerActivity.imageProcessor.processImageProxy(image, scannerActivity.graphicOverlay);
        } catch (MlKitException e) {
            Timber.e("MLKIT Failed to process image. Error: " + e.getLocalizedMessage());
            Toast.makeText(scannerActivity.getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        DemoActivity demoActivity = (DemoActivity) target;
        ActivityResult activityResult = (ActivityResult)result;

        // Results other than RESULT_OK are ignored and leave pendingTracerIndex unchanged, as does
        // an OK result with no Intent.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent data = activityResult.getData();

            if (data == null) {
                return;
            }

            String results = data.getDataString();
            // A null or empty data string counts as a cancelled scan: the user is told, the title
            // asks to try again, and no slot is filled.
            if (results == null|| results.length() == 0) {
                Toast.makeText(demoActivity.getApplicationContext(),demoActivity.getString(R.string.scan_cancelled), Toast.LENGTH_LONG).show();
                demoActivity.binding.demoTitleText.setText(demoActivity.getString(R.string.try_again));
                demoActivity.pendingTracerIndex = 0;
                return;
            }

            // Colons are stripped, so "AA:BB:CC" becomes "AABBCC"; the duplicate check below
            // ignores case.
            String podAddress = results.replace(":", "");
            Timber.d("[DEMOACTIVITY]  POD ADDRESS IS: " + podAddress);

            // Reject a tracer that was already scanned into the other slot
            if ((demoActivity.pendingTracerIndex == 1 && podAddress.equalsIgnoreCase(demoActivity.tracer2Address)) ||
                    (demoActivity.pendingTracerIndex == 2 && podAddress.equalsIgnoreCase(demoActivity.tracer1Address))) {
                Toast.makeText(demoActivity.getApplicationContext(), demoActivity.getString(R.string.error_same_tracer_scanned), Toast.LENGTH_LONG).show();
                demoActivity.binding.demoTitleText.setText(demoActivity.getString(R.string.try_again));
                demoActivity.pendingTracerIndex = 0;
            } else {
                // Any index other than 1, including 0, fills slot 2.
                if (demoActivity.pendingTracerIndex == 1) {
                    demoActivity.tracer1Address = podAddress;
                    // Hides this slot's scan button and shows its address and tracer image; image
                    // visibility is what the check below uses to tell that both slots are filled.
                    demoActivity.binding.demoScanBtn.setVisibility(View.GONE);
                    demoActivity.binding.demoAddressTitle.setText(demoActivity.tracer1Address);
                    demoActivity.binding.demoAddressTitle.setVisibility(View.VISIBLE);
                    demoActivity.binding.demoTracerImg.setVisibility(View.VISIBLE);
                } else {
                    demoActivity.tracer2Address = podAddress;
                    demoActivity.binding.demoScan2Btn.setVisibility(View.GONE);
                    demoActivity.binding.demoAddress2Title.setText(demoActivity.tracer2Address);
                    demoActivity.binding.demoAddress2Title.setVisibility(View.VISIBLE);
                    demoActivity.binding.demoTracer2Img.setVisibility(View.VISIBLE);
                }
            }

            // Reached after a slot is filled or a duplicate is rejected; once both images are
            // visible, a dimmed animation replaces the title and the scan starts.
            if (demoActivity.binding.demoTracerImg.getVisibility() == View.VISIBLE && demoActivity.binding.demoTracer2Img.getVisibility() == View.VISIBLE) {
                demoActivity.binding.demoTitleText.setVisibility(View.GONE);
                demoActivity.binding.demoBleAnimation.setVisibility(View.VISIBLE);
                demoActivity.binding.demoBleAnimation.setAlpha(0.1F);
                demoActivity.startScan();
            }

            demoActivity.pendingTracerIndex = 0;
        }
    }
}
