/*
 * Observes the delivery of a camera provider and stores it on the BarcodeScannerActivity, then
 * starts the camera at once if camera permission is already granted; otherwise it only stores the
 * provider.
 */
package app.listeners;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.Observer;

import com.bralero.tracerscans.activities.BarcodeScannerActivity;

public final class CameraProviderObserver implements Observer {
  public final BarcodeScannerActivity activity;

  public CameraProviderObserver(BarcodeScannerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChanged(Object o) {
    activity.cameraProvider = (ProcessCameraProvider) o;
    if (activity.hasCameraPermission()) {
      activity.startCamera();
    }
  }
}
