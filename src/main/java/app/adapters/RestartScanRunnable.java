/*
 * Handles three follow-ups chosen by kind: a failed connection on the clean screen, a location
 * settings check for time sync, and rebuilding the battery list. Each constructor sets kind to
 * match the type of its target, and run casts target back to that type.
 */
package app.adapters;

import android.view.View;
import android.widget.Toast;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.activities.BatteryListAdapter;
import com.bralero.tracerscans.activities.CleanActivity;
import com.bralero.tracerscans.activities.TimeSyncActivity;
import com.bralero.tracerscans.service.BatteryService;
import com.bralero.tracerscans.util.PermissionUtil;

/**
 * Runs one UI task chosen by kind, which each constructor fixes. Every kind touches views or shows
 * a dialog, so it must be posted to the UI thread.
 */
public final class RestartScanRunnable implements Runnable {
    /**
     * Set only by the constructors. Any value other than 0 or 1 takes the BatteryActivity branch,
     * so adding a kind needs a matching case.
     */
    public final int kind;
    public final Object target;

    public RestartScanRunnable(CleanActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public RestartScanRunnable(TimeSyncActivity target) {
        this.kind = 1;
        this.target = target;
    }

    public RestartScanRunnable(BatteryActivity target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Lets the user retry: the button now reads try_again, which onCleanTracer takes
                // as a direct reconnect.
                CleanActivity activity = (CleanActivity) target;
                Toast.makeText(activity, activity.getString(R.string.error_connecting), Toast.LENGTH_LONG).show();
                // The scan area comes back and the tracer area is hidden. The write progress stays
                // hidden but keeps its space (INVISIBLE), and the clear button is shown in its
                // inactive look.
                activity.binding.cleanScanContainer.setVisibility(View.VISIBLE);
                activity.binding.cleanTracerContainer.setVisibility(View.GONE);
                activity.binding.cleanClearBtn.setText(activity.getString(R.string.try_again));
                activity.binding.cleanClearBtn.setBackgroundResource(R.drawable.secondary_button_inactive);
                activity.binding.cleanTitleText.setText(activity.getString(R.string.try_again));
                activity.binding.cleanClearBtn.setVisibility(View.VISIBLE);
                activity.binding.cleanWriteProgress.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                // The check is done by PermissionUtil with the context field of the time sync
                // screen.
                PermissionUtil.checkLocationSetting(((TimeSyncActivity) target).context);
                break;
            }
            default: {
                // A new adapter over macList, so the list shows the tracers seen so far. In battery
                // mode BatteryService scans, and the list is the service's.
                BatteryActivity activity = (BatteryActivity) target;
                // The swap must happen before the adapter is built, so that the adapter sees the
                // service's list. Outside battery mode, macList is left as it is.
                if (activity.batteryMode) activity.macList = BatteryService.macList;
                // Each run installs a new adapter instead of notifying the old one.
                activity.listView.setAdapter(new BatteryListAdapter(activity));
                break;
            }
        }
    }
}
