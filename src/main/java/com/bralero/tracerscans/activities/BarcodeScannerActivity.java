/*
 * Binds a camera preview and a frame analyzer once both the camera provider and the camera
 * permission are available, and feeds the frames to a barcode processor whose results go to
 * MultiCallbackHandler. The provider arrives asynchronously through a future whose value is
 * republished in LiveData, so its observer runs only while the activity is started. startCamera
 * can run again, for example after the permission is granted, and each time it first tears down
 * the previous binding and processor. A typed MAC comes in through a dialog whose buttons are
 * handled by separate listener classes.
 */
package com.bralero.tracerscans.activities;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.barcodescanner.BarcodeScannerProcessor;
import com.bralero.tracerscans.barcodescanner.GraphicOverlay;
import com.bralero.tracerscans.util.PermissionUtil;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

import app.adapters.ActionDispatcher;
import app.adapters.MultiCallbackHandler;
import app.listeners.BarcodeCancelListener;
import app.listeners.CameraProviderObserver;
import app.listeners.DeferredTaskRunnable;
import app.listeners.MacEntryConfirmListener;

import timber.log.Timber;

/**
 * Reads a tracer's barcode with the camera, or takes its MAC typed in a dialog, and returns it as
 * the data of a RESULT_OK result.
 */
public class BarcodeScannerActivity extends AppCompatActivity {
    public static final int UNSET = -1;
    private static final int REQUEST_CAMERA = 0;

    public Context activityContext;
    /**
     * Null until the provider is set; startCamera dereferences it, and the permission result
     * checks it first.
     */
    public ProcessCameraProvider cameraProvider;
    /**
     * Replaced on each camera start and stopped before replacement and in onDestroy, so only one
     * processor is live at a time.
     */
    public BarcodeScannerProcessor imageProcessor;
    public PreviewView previewView;
    public GraphicOverlay graphicOverlay;
    /**
     * Read on each startCamera, so a change takes effect at the next start.
     */
    public int lensFacing = CameraSelector.LENS_FACING_BACK;
    // Set for each camera start, so the analyzer passes the first frame's size to the overlay
    public boolean analysisStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        activityContext = this;
        previewView = findViewById(R.id.barcode_preview);
        graphicOverlay = findViewById(R.id.barcode_overlay);

        MutableLiveData<ProcessCameraProvider> cameraProviderData = new MutableLiveData<>();
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        // The listener runs only after the future has completed, so get() does not block. The main
        // executor is needed because MutableLiveData.setValue must be called on the main thread.
        future.addListener(() -> {
            try {
                cameraProviderData.setValue(future.get());
            } catch (ExecutionException | InterruptedException e) {
                Timber.e("[BARCODESCANNER] No camera provider: " + e.getLocalizedMessage());
            }
        }, ContextCompat.getMainExecutor(this));
        // Observation is tied to this activity's lifecycle, so a provider that arrives while the
        // activity is stopped is delivered when it starts again.
        cameraProviderData.observe(this, new CameraProviderObserver(this));

        // Asks only when the permission is missing; the answer comes back in
        // onRequestPermissionsResult under REQUEST_CAMERA.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    public boolean hasCameraPermission() {
        return PermissionUtil.checkPermission(this, Manifest.permission.CAMERA);
    }

    public void startCamera() {
        // unbindAll drops the previous preview and analysis, so the new pair does not stack on an
        // already bound camera.
        cameraProvider.unbindAll();
        // The old processor is stopped before the new one replaces it.
        if (imageProcessor != null) imageProcessor.stop();
        imageProcessor = new BarcodeScannerProcessor(new MultiCallbackHandler(this));

        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        ImageAnalysis analysis = new ImageAnalysis.Builder().build();
        analysisStarted = true;
        // Frames are analyzed on the main thread.
        analysis.setAnalyzer(ContextCompat.getMainExecutor(this), new ActionDispatcher(this));
        // Binding to this activity's lifecycle lets CameraX open and close the camera along with
        // it. Binding fails if no camera has the requested lensFacing.
        cameraProvider.bindToLifecycle(this, new CameraSelector.Builder().requireLensFacing(lensFacing).build(), preview, analysis);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the camera only if the provider has already arrived; with a null provider nothing
        // starts here.
        if (requestCode == REQUEST_CAMERA && cameraProvider != null && hasCameraPermission()) {
            startCamera();
        }
    }

    /**
     * The field is single-line. Focus is requested after show(), and the deferred task is posted
     * to the field so it runs on the UI thread after the dialog has been shown.
     */
    public void onEnterMac(View view) {
        EditText macInput = new EditText(this);
        macInput.setSingleLine();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_mac);
        builder.setView(macInput);
        builder.setPositiveButton(R.string.ok_button, new MacEntryConfirmListener(this, macInput));
        builder.setNegativeButton(R.string.cancel, BarcodeCancelListener.instance);
        builder.show();
        macInput.requestFocus();
        macInput.post(new DeferredTaskRunnable(this, macInput));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the processor left from the last camera start, if there was one.
        if (imageProcessor != null) imageProcessor.stop();
    }
}
