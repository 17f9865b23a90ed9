/*
 * Runs one of four screen endings by kind: leaving the scan screen after a save, leaving the clean
 * screen after cleaning, a location settings check for time sync, or stopping the demo's BLE
 * animation. Kind comes from the constructor overload, and run casts target to the matching type.
 */
package app.adapters;

import com.bralero.tracerscans.activities.CleanActivity;
import com.bralero.tracerscans.activities.DemoActivity;
import com.bralero.tracerscans.activities.ScanActivity;
import com.bralero.tracerscans.activities.TimeSyncActivity;
import com.bralero.tracerscans.util.PermissionUtil;

import timber.log.Timber;

/**
 * Runs one task of the app's screens, chosen by kind, which each constructor fixes. Every kind
 * touches views, dialogs or activities, so it must be posted to the UI thread.
 */
public final class ScreenTaskRunnable implements Runnable {
    /**
     * Kind 1 holds a FirmwareWarning, not an activity. Any kind above 2 takes the DemoActivity
     * branch.
     */
    public final int kind;
    public final Object target;

    public ScreenTaskRunnable(ScanActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public ScreenTaskRunnable(CleanActivity.FirmwareWarning target) {
        this.kind = 1;
        this.target = target;
    }

    public ScreenTaskRunnable(TimeSyncActivity target) {
        this.kind = 2;
        this.target = target;
    }

    public ScreenTaskRunnable(DemoActivity target) {
        this.kind = 3;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The transponder is saved: back to the main screen, which shows scan_success.
                ScanActivity activity = (ScanActivity) target;
                // cleanUp runs before the main screen is opened; the clean branch keeps the same
                // order with cleanup and returnToMain.
                activity.cleanUp();
                activity.openMainActivity(1);
                break;
            }
            case 1: {
                // The tracer was cleaned: back to the main screen, which shows clear_success.
                CleanActivity activity = ((CleanActivity.FirmwareWarning) target).activity;
                activity.cleanup();
                activity.returnToMain(1);
                break;
            }
            case 2: {
                PermissionUtil.checkLocationSetting(((TimeSyncActivity) target).context);
                break;
            }
            default: {
                DemoActivity activity = (DemoActivity) target;
                // Only a running animation is paused. Pausing keeps the current frame instead of
                // resetting it.
                if (activity.binding.demoBleAnimation.isAnimating()) {
                    Timber.d("[DEMOACTIVITY]  STOP BLE ANIMATION");
                    activity.binding.demoBleAnimation.pauseAnimation();
                }
                break;
            }
        }
    }
}
