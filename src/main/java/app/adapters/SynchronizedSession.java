/*
 * Declares the lifecycle of a camera capture session for API 21 and above. A session is opened
 * from a SessionConfig, a CameraDevice and an opener, and its config can be read or replaced.
 * Capture requests can then be issued or left pending. Opening and release report completion as
 * ListenableFuture<Void>, while close and stop return nothing.
 */
package app.adapters;

import android.hardware.camera2.CameraDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.SynchronizedCaptureSessionOpener;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.SessionConfig;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

@RequiresApi(21)
public interface SynchronizedSession {
    @NonNull
    ListenableFuture<Void> openCaptureSession(@NonNull SessionConfig sessionConfig, @NonNull CameraDevice cameraDevice, @NonNull SynchronizedCaptureSessionOpener opener);

    @Nullable
    SessionConfig getSessionConfig();

    void setSessionConfig(@Nullable SessionConfig sessionConfig);

    @NonNull
    List<CaptureConfig> getPendingCaptureConfigs();

    void issueCaptureRequests(@NonNull List<CaptureConfig> captureConfigs);

    @NonNull
    ListenableFuture<Void> release(boolean abortInFlightSession);

    void close();

    void stop();
}
