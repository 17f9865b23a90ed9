/*
 * Wraps one of several small deferred actions behind Runnable: a camera call, stopping a handler
 * thread, a location-setting check, a firmware warning dialog, starting the BLE animation,
 * preparing the download progress bar, or a location-required toast. Each constructor stores its
 * argument in target and fixes kind. run switches on kind and casts target back to the type that
 * constructor took. Both fields are final, so an instance always performs the same action.
 */
package app.adapters;

import android.os.HandlerThread;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.camera2.internal.Camera2CameraImpl;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.activities.CleanActivity;
import com.bralero.tracerscans.activities.DemoActivity;
import com.bralero.tracerscans.activities.ScanActivity;
import com.bralero.tracerscans.activities.TimeSyncActivity;
import com.bralero.tracerscans.util.PermissionUtil;

import app.listeners.CleanPermissionListener;

import timber.log.Timber;

// Small deferred camera and UI actions; the constructor used decides which one runs.
public final class DeferredActionRunnable implements Runnable {
    /**
     * Set only by the constructors, to 0 or 2 through 7; run depends on it matching the runtime
     * type of target, otherwise the cast in run throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DeferredActionRunnable(Camera2CameraImpl camera) {
        kind = 0;
        target = camera;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((Camera2CameraImpl)target).m();
                break;
            // quitSafely lets messages already due be handled before the thread's looper stops.
            case 2:
                ((HandlerThread)target).quitSafely();
                break;
            case 3:
                PermissionUtil.checkLocationSetting(((BatteryActivity)target).context);
                break;
            case 4:
                // The OK button is handled by a CleanPermissionListener built from the same
                // FirmwareWarning, so it acts on the same activity the dialog is shown in.
                new AlertDialog.Builder(((CleanActivity.FirmwareWarning)target).activity)
                        .setTitle(((CleanActivity.FirmwareWarning)target).activity.getString(R.string.clean_tracer))
                        .setMessage(((CleanActivity.FirmwareWarning)target).activity.getString(R.string.firmware_too_low))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(((CleanActivity.FirmwareWarning)target)
                                .activity.getString(R.string.ok_button), new CleanPermissionListener((CleanActivity.FirmwareWarning)target))
                        .show();
                break;
            case 5:
                // Skipped while already animating, so a repeated post does not restart it; alpha
                // is set to 1 before playing so the view is fully opaque.
                if (!((DemoActivity.BleAnimationStarter)target).activity.binding.demoBleAnimation.isAnimating()) {
                    Timber.d("[DEMOACTIVITY]  START BLE ANIMATION");
                    ((DemoActivity.BleAnimationStarter)target).activity.binding.demoBleAnimation.setAlpha(1f);
                    ((DemoActivity.BleAnimationStarter)target).activity.binding.demoBleAnimation.playAnimation();

                }

                break;
            // downloadLength is read when run executes, not when the runnable was built, so a
            // value set in between is used.
            case 6:
                ((ScanActivity)target).binding.downloadProgress.setVisibility(View.VISIBLE);
                ((ScanActivity)target).binding.downloadProgress.setMax(((ScanActivity)target).downloadLength);
                break;
            // Reached by kind 7, set only by the TimeSyncActivity constructor.
            default:
                Toast.makeText(((TimeSyncActivity)target).
                        getApplicationContext(), ((TimeSyncActivity)target).getString(R.string.error_location_necessary), Toast.LENGTH_LONG).show();
                break;
        }
    }

    public DeferredActionRunnable(HandlerThread target) {
        kind = 2;
        this.target = target;
    }

    public DeferredActionRunnable(BatteryActivity target) {
        kind = 3;
        this.target = target;
    }

    public DeferredActionRunnable(CleanActivity.FirmwareWarning firmwareWarning) {
        kind = 4;
        this.target = firmwareWarning;
    }

    public DeferredActionRunnable(DemoActivity.BleAnimationStarter starter) {
        kind = 5;
        this.target = starter;
    }

    public DeferredActionRunnable(ScanActivity target) {
        this.kind = 6;
        this.target = target;
    }

    public DeferredActionRunnable(TimeSyncActivity target) {
        this.kind = 7;
        this.target = target;
    }
}
