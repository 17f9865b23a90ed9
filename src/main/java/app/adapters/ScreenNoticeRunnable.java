/*
 * Picks one of three updates by kind: the busy state on the main screen during a bulk export, a
 * short connection-failure toast for time sync, or a location settings check on the battery
 * screen. The constructors set kind from the type of their target, and run casts target back to
 * that type.
 */
package app.adapters;

import android.view.View;
import android.widget.Toast;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.activities.TimeSyncActivity;
import com.bralero.tracerscans.util.PermissionUtil;

import timber.log.Timber;

/**
 * Runs one task of the app's screens, chosen by kind, which each constructor fixes. Every kind
 * touches views or shows a message or dialog, so it must be posted to the UI thread.
 */
public final class ScreenNoticeRunnable implements Runnable {
    /**
     * Only 0, 1 or 2 come from the constructors. Anything other than 0 or 1 takes the
     * BatteryActivity branch.
     */
    public final int kind;
    public final Object target;

    public ScreenNoticeRunnable(MainActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public ScreenNoticeRunnable(TimeSyncActivity target) {
        this.kind = 1;
        this.target = target;
    }

    public ScreenNoticeRunnable(BatteryActivity target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Shows the loading overlay and blocks the scan, remove and export buttons while
                // the bulk export runs. MainThreadTask undoes this when the export ends.
                MainActivity activity = (MainActivity) target;
                Timber.d("[MAINACTIVITY] START ANIMATION");
                activity.binding.loadingAnimationBg.setVisibility(View.VISIBLE);
                activity.binding.loadingAnimation.setVisibility(View.VISIBLE);
                activity.binding.loadingAnimation.playAnimation();
                // The speed dial is removed from the layout rather than disabled, so its actions
                // cannot be tapped during the export.
                activity.binding.speedDialView.setVisibility(View.GONE);
                activity.binding.mainScanButton.setEnabled(false);
                activity.binding.mainRemoveBulkBtn.setEnabled(false);
                activity.binding.mainExportBulkBtn.setEnabled(false);
                break;
            }
            case 1: {
                TimeSyncActivity activity = (TimeSyncActivity) target;
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                // The check is done with the battery screen's context field, not with the activity
                // itself.
                PermissionUtil.checkLocationSetting(((BatteryActivity) target).context);
                break;
            }
        }
    }
}
