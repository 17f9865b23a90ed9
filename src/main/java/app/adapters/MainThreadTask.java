/*
 * Wraps one target object with a mode tag that its constructor fixes, and run() switches on that
 * tag, casts the target back to the same type and performs that target's one action. The actions
 * are a call on the capture session, removing a log file, checking the location setting, stopping
 * the loading animation, showing a reset dialog, offering a scan retry, or refreshing a synced
 * list. Because mode and target are final and set together, each cast in run() matches the type
 * the constructor accepted. Several branches change views, which Android allows only on the UI
 * thread.
 */
package app.adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.camera2.internal.SynchronizedCaptureSessionImpl;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryPreferencesActivity;
import com.bralero.tracerscans.activities.DemoActivity;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.activities.ResetActivity;
import com.bralero.tracerscans.activities.SettingsActivity;
import com.bralero.tracerscans.activities.TimeSyncActivity;
import com.bralero.tracerscans.util.LoggingUtil;
import com.bralero.tracerscans.util.PermissionUtil;

import app.listeners.PreferencesPermissionListener;

import java.util.Objects;

import timber.log.Timber;

public final class MainThreadTask implements Runnable {
    /**
     * Set only by the constructors, to 0 or 4 to 9, and each value belongs to exactly one target
     * type.
     */
    public final int mode;
    public final Object target;

    public MainThreadTask(SynchronizedCaptureSessionImpl target) {
        this.mode = 0;
        this.target = target;
    }

    public MainThreadTask(BatteryPreferencesActivity target) {
        this.mode = 4;
        this.target = target;
    }

    public MainThreadTask(DemoActivity target) {
        this.mode = 5;
        this.target = target;
    }

    public MainThreadTask(MainActivity target) {
        this.mode = 6;
        this.target = target;
    }

    public MainThreadTask(ResetActivity.GattCallback target) {
        this.mode = 7;
        this.target = target;
    }

    public MainThreadTask(SettingsActivity target) {
        this.mode = 8;
        this.target = target;
    }

    public MainThreadTask(TimeSyncActivity target) {
        this.mode = 9;
        this.target = target;
    }

    @Override
    public final void run() {
        // There is no default case, so a mode without a case would do nothing; every constructor
        // sets a value that has one.
        switch (this.mode) {
            case 0:
                SynchronizedCaptureSessionImpl.u((SynchronizedCaptureSessionImpl) this.target);
                break;
            case 4:
                LoggingUtil.removeFile(((BatteryPreferencesActivity) this.target).context);
                break;
            case 5:
                PermissionUtil.checkLocationSetting(((DemoActivity) this.target).context);
                break;
            case 6:
                MainActivity mainActivity = (MainActivity) this.target;
                // A null MainActivity throws here, before any view has been changed.
                Objects.requireNonNull(mainActivity);
                Timber.d("[MAINACTIVITY] STOP ANIMATION");
                // Pauses the animation before hiding it and its background, then shows the speed
                // dial and re-enables the scan, remove and export buttons, in that order.
                mainActivity.binding.loadingAnimation.pauseAnimation();
                mainActivity.binding.loadingAnimation.setVisibility(View.GONE);
                mainActivity.binding.loadingAnimationBg.setVisibility(View.GONE);
                mainActivity.binding.speedDialView.setVisibility(View.VISIBLE);
                mainActivity.binding.mainScanButton.setEnabled(true);
                mainActivity.binding.mainRemoveBulkBtn.setEnabled(true);
                mainActivity.binding.mainExportBulkBtn.setEnabled(true);
                break;
            case 7:
                ResetActivity.GattCallback callback = (ResetActivity.GattCallback) this.target;
                // The dialog is built on the callback's activity, and
                // PreferencesPermissionListener, given the same callback, handles the OK button.
                new AlertDialog.Builder(callback.activity)
                        .setTitle(callback.activity.getString(R.string.reset_tracer))
                        .setMessage(callback.activity.getString(R.string.firmware_too_low))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(callback.activity.getString(R.string.ok_button), new PreferencesPermissionListener(callback))
                        .show();
                break;
            case 8:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                // Replaces the read progress with the retry title and the retry button.
                settingsActivity.binding.settingsReadProgress.setVisibility(View.GONE);
                settingsActivity.binding.settingsTitleText.setText(settingsActivity.getString(R.string.scan_retry_text));
                settingsActivity.binding.settingsScanRetryBtn.setVisibility(View.VISIBLE);
                break;
            case 9:
                TimeSyncActivity timeSyncActivity = (TimeSyncActivity) this.target;
                timeSyncActivity.updateSyncedList();
                break;
        }
    }
}
