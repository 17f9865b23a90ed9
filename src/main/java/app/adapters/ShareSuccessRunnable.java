/*
 * Holds the main screen and, when run, shows a long Snackbar with export_send anchored to its
 * export list, which must still be attached at that point.
 */
package app.adapters;

import com.google.android.material.snackbar.Snackbar;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.MainActivity;

/**
 * Tells the user that the bulk export was shared. Shows a Snackbar, so it must run on the UI
 * thread.
 */
public final class ShareSuccessRunnable implements Runnable {
    public final MainActivity activity;

    public ShareSuccessRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Snackbar.make(activity.exportListView, R.string.export_send, Snackbar.LENGTH_LONG).show();
    }
}
