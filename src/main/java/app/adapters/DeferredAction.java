package app.adapters;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

import androidx.camera.camera2.internal.ExposureControl;
import androidx.camera.camera2.internal.compat.CameraCaptureSessionCompat;
import androidx.camera.camera2.internal.compat.CameraDeviceCompat;
import androidx.camera.core.CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.location.LocationListenerCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Preconditions;

import java.util.concurrent.Executor;

/**
 * kind selects the branch. target, argument and value hold the constructor's three arguments, and
 * run() casts them back to their original types.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final int value;

    public DeferredAction(ExposureControl exposureControl, CallbackToFutureAdapter.Completer completer, int exposure) {
        this.kind = 0;
        this.target = exposureControl;
        this.argument = completer;
        this.value = exposure;
    }

    public DeferredAction(CameraCaptureSessionCompat.b_2 sessionCallback, CameraCaptureSession cameraCaptureSession, int sequenceId) {
        this.kind = 1;
        this.target = sessionCallback;
        this.argument = cameraCaptureSession;
        this.value = sequenceId;
    }

    public DeferredAction(CameraDeviceCompat.b_2 cameraDeviceStateCallback, CameraDevice cameraDevice, int error) {
        this.kind = 2;
        this.target = cameraDeviceStateCallback;
        this.argument = cameraDevice;
        this.value = error;
    }

    public DeferredAction(LocationManagerCompat.h_2 statusCallback, Executor executor, int timeToFirstFixMillis) {
        this.kind = 3;
        this.target = statusCallback;
        this.argument = executor;
        this.value = timeToFirstFixMillis;
    }

    public DeferredAction(LocationManagerCompat.j_2 locationListenerWrapper, LocationListenerCompat locationListenerCompat, int requestCode) {
        this.kind = 4;
        this.target = locationListenerWrapper;
        this.argument = locationListenerCompat;
        this.value = requestCode;
    }

    public DeferredAction(LocationManagerCompat.k_2 locationManagerCompat, Executor executor, int timeToFirstFixMillis) {
        this.kind = 5;
        this.target = locationManagerCompat;
        this.argument = executor;
        this.value = timeToFirstFixMillis;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:{
                ExposureControl exposureControl = (ExposureControl) this.target;
                CallbackToFutureAdapter.Completer<Integer> completer = (CallbackToFutureAdapter.Completer<Integer>) this.argument;
                int value = this.value;
                // When d is false, b.a(0) is called and the completer fails with
                // OperationCanceledException. No listener is registered.
                if (!exposureControl.d) {
                    exposureControl.b.a(0);
                    completer.setException(new CameraControl.OperationCanceledException("Camera is not active."));
                    return;
                }
                // a() runs before the checks. Each check throws IllegalStateException if a
                // completer or listener is still set.
                exposureControl.a();
                Preconditions.checkState(exposureControl.e == null,
                        "mRunningCompleter should be null when starting set a new exposure compensation value");
                Preconditions.checkState(exposureControl.f_3 == null,
                        "mRunningCaptureResultListener should be null when starting set a new exposure compensation value");
                // The listener and completer are stored, and the listener added, before o() is
                // called.
                exposureControl.f_3 = new ExposureResultListener(value, completer);
                exposureControl.e = completer;
                exposureControl.a.a.a.add(exposureControl.f_3);
                exposureControl.a.o();
                return;
            }
            case 1:{
                CameraCaptureSessionCompat.b_2 sessionCallback = (CameraCaptureSessionCompat.b_2) this.target;
                CameraCaptureSession captureSession = (CameraCaptureSession) this.argument;
                int sequenceId = this.value;
                // Forwards the aborted sequence to sessionCallback.a with the same session and
                // sequence id.
                sessionCallback.a.onCaptureSequenceAborted(captureSession, sequenceId);
                return;
            }
            case 2:{
                CameraDeviceCompat.b_2 cameraDeviceStateCallback = (CameraDeviceCompat.b_2) this.target;
                CameraDevice cameraDevice = (CameraDevice) this.argument;
                int error = this.value;
                // Forwards the error code unchanged.
                cameraDeviceStateCallback.a.onError(cameraDevice, error);
                return;
            }
            case 3:{
                LocationManagerCompat.h_2 statusCallback = (LocationManagerCompat.h_2) this.target;
                Executor executor = (Executor) this.argument;
                int ttffMillis = this.value;
                // Compared by reference. If the callback's executor changed after this was posted,
                // the first-fix event is dropped.
                if (statusCallback.c == executor) {
                    statusCallback.b.onFirstFix(ttffMillis);
                    return;
                }
                return;
            }
            case 4:{
                LocationManagerCompat.j_2 locationListenerWrapper = (LocationManagerCompat.j_2) this.target;
                LocationListenerCompat locationListenerCompat = (LocationListenerCompat) this.argument;
                int requestCode = this.value;
                // Delivered only while the wrapper still holds the same listener. Otherwise the
                // flush result is dropped.
                if (locationListenerWrapper.a == locationListenerCompat) {
                    locationListenerCompat.onFlushComplete(requestCode);
                    return;
                }
                return;
            }
            default:{
                LocationManagerCompat.k_2 locationManagerCompat = (LocationManagerCompat.k_2) this.target;
                Executor executor = (Executor) this.argument;
                int ttffMillis = this.value;
                // Same reference check as kind 3, made against b.
                if (locationManagerCompat.b == executor) {
                    locationManagerCompat.a.onFirstFix(ttffMillis);
                    return;
                }
                return;
            }
        }
    }
}
