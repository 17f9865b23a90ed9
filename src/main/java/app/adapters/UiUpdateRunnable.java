/*
 * Bundles five screen updates into one Runnable: each constructor fixes kind for its host type,
 * and run casts target back and branches on kind. BatteryActivity and BatteryService only start a
 * scan. DemoActivity clears its tracer 2 flag and icon before posting ScreenTaskRunnable.
 * MainActivity switches to its logged-in layout and reloads its list. ScanActivity turns its
 * download view into a retry prompt. The Demo, Main and Scan cases change views directly, so the
 * runnable has to run on the main thread.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.activities.DemoActivity;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.activities.ScanActivity;
import com.bralero.tracerscans.service.BatteryService;

import timber.log.Timber;

public final class UiUpdateRunnable implements Runnable {

    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        // Kinds 3 to 6 match the constructors; 7, from the BatteryService constructor, is the only
        // value that reaches default.
        switch(kind) {
            case 3: {
                ((BatteryActivity)target).startScan();
                break;
            }
            case 4: {
                DemoActivity activity = (DemoActivity) target;
                Timber.d("[DEMOACTIVITY]  RESET TRACER 2 AND STOP BLE ANIMATION");
                // The flag is cleared together with the icon reset, so both show tracer 2 as not
                // found.
                activity.tracer2Found = false;
                activity.binding.demoTracer2Img.setImageResource(R.drawable.tracer);
                // setImageResource above touches a view directly, so this case must already run on
                // the main thread; runOnUiThread then runs it at once instead of queuing it.
                activity.runOnUiThread(new ScreenTaskRunnable(activity));
                break;
            }
            case 5: {
                MainActivity activity = (MainActivity) target;
                activity.binding.loginButton.setVisibility(View.GONE);
                activity.binding.speedDialView.setVisibility(View.VISIBLE);
                activity.binding.mainScanTracerText.setText(R.string.scan_tracer_text);
                activity.binding.mainListFooterText.setText(R.string.export_list_footer_text);
                ((TextView) activity.findViewById(R.id.empty_list_text)).setText(R.string.export_list_empty_battery_text);
                activity.refreshList();
                break;
            }
            case 6: {
                ScanActivity activity = (ScanActivity) target;
                activity.binding.downloadProgress.setVisibility(View.GONE);
                activity.binding.scanTitleText.setText(activity.getString(R.string.scan_retry_text));
                activity.binding.scanRetryBtn.setVisibility(View.VISIBLE);
                activity.binding.scanDownloadAnimation.setVisibility(View.GONE);
                // The animation is hidden first and then paused only if it is still playing, so an
                // idle animation is left untouched.
                if (activity.binding.scanDownloadAnimation.isAnimating()) {
                    activity.binding.scanDownloadAnimation.pauseAnimation();
                }
                break;
            }
            default: {
                ((BatteryService)target).startScan();
                break;
            }
        }
    }

    public UiUpdateRunnable(BatteryActivity target) {
        this.kind = 3;
        this.target = target;
    }

    public UiUpdateRunnable(DemoActivity target) {
        this.kind = 4;
        this.target = target;
    }

    public UiUpdateRunnable(MainActivity target) {
        this.kind = 5;
        this.target = target;
    }

    public UiUpdateRunnable(ScanActivity target) {
        this.kind = 6;
        this.target = target;
    }

    public UiUpdateRunnable(BatteryService target) {
        this.kind = 7;
        this.target = target;
    }
}
