/*
 * Either shows the reading state on the scan screen or restarts a time sync scan, depending on
 * kind. The constructor sets kind from the type of its target, and run casts target back to that
 * type.
 */
package app.adapters;

import android.view.View;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.ScanActivity;
import com.bralero.tracerscans.activities.TimeSyncActivity;

/**
 * Runs one task chosen by kind, which each constructor fixes.
 */
public final class ScanStepRunnable implements Runnable {
    /**
     * Any kind other than 0 takes the TimeSyncActivity branch.
     */
    public final int kind;
    public final Object target;

    public ScanStepRunnable(ScanActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public ScanStepRunnable(TimeSyncActivity target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Connected: the tracer is being read. Touches views, so it must run on the UI
                // thread.
                ScanActivity activity = (ScanActivity) target;
                activity.binding.scanTitleText.setText(activity.getString(R.string.scan_reading_text));
                // The animation is made visible first and then started; nothing here stops it
                // again.
                activity.binding.scanDownloadAnimation.setVisibility(View.VISIBLE);
                activity.binding.scanDownloadAnimation.playAnimation();
                break;
            }
            default: {
                // Posted again after a failed scan.
                ((TimeSyncActivity) target).startScan();
                break;
            }
        }
    }
}
