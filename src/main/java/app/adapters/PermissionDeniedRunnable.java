/*
 * Dispatches on kind to one of three activity updates: a limit notice on the main screen, a
 * download progress update on the scan screen, or a location error toast on the battery screen.
 * Each constructor overload fixes both kind and the real type of target, and run casts target back
 * to that type.
 */
package app.adapters;

import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.activities.ScanActivity;

/**
 * Runs one UI task chosen by kind, which each constructor fixes. Every kind touches views or shows
 * a message, so it must be posted to the UI thread.
 */
public final class PermissionDeniedRunnable implements Runnable {
    /**
     * Only 0, 1 or 2 are set by the constructors. Any kind other than 0 or 1 takes the
     * BatteryActivity branch, so a new kind needs its own case or its cast fails.
     */
    public final int kind;
    public final Object target;

    public PermissionDeniedRunnable(MainActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public PermissionDeniedRunnable(ScanActivity target) {
        this.kind = 1;
        this.target = target;
    }

    public PermissionDeniedRunnable(BatteryActivity target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The bulk list holds maxTransponders entries, so no further scan is taken.
                MainActivity activity = (MainActivity) target;
                // The Snackbar is anchored to exportListView, which must still be attached when
                // this runs.
                Snackbar.make(activity.exportListView, R.string.max_transponders_reached, Snackbar.LENGTH_LONG).show();
                break;
            }
            case 1: {
                // Moves the download bar to the number of bytes received so far.
                ScanActivity activity = (ScanActivity) target;
                // receivedLength is read when the runnable runs, not when it was posted, so the
                // bar shows the latest count.
                activity.binding.downloadProgress.setProgress(activity.receivedLength);
                break;
            }
            default: {
                BatteryActivity activity = (BatteryActivity) target;
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_location_necessary), Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
