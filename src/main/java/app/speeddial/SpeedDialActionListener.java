/*
 * Maps the tapped item's id to an intent and starts it from the main screen held by
 * SpeedDialSetupTask. The password screen receives a destination extra that names the screen to
 * open after the password step. The listener returns false whether or not an activity was started.
 */
package app.speeddial;

import android.content.Intent;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.bralero.tracerscans.activities.DemoActivity;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.activities.PasswordActivity;
import com.bralero.tracerscans.activities.PreferencesActivity;
import com.bralero.tracerscans.activities.TimeSyncActivity;

import app.listeners.SpeedDialSetupTask;

/**
 * Opens the screen of the tapped speed dial item. Clean, reset and settings go through the
 * password screen first.
 */
public final class SpeedDialActionListener implements SpeedDialView.OnActionSelectedListener {
    /**
     * Gives access to the main screen that owns the speed dial.
     */
    public final SpeedDialSetupTask task;

    public SpeedDialActionListener(SpeedDialSetupTask task) {
        this.task = task;
    }

    @Override
    public boolean onActionSelected(SpeedDialActionItem actionItem) {
        // The activity is read from the task on every tap.
        MainActivity activity = task.activity;
        Intent intent;
        switch (actionItem.getId()) {
            // The ids are constants of SpeedDialSetupTask, because switch case labels must be
            // compile-time constants.
            case SpeedDialSetupTask.DEMO_ID:
                intent = new Intent(activity, DemoActivity.class);
                break;
            case SpeedDialSetupTask.TIMESYNC_ID:
                intent = new Intent(activity, TimeSyncActivity.class);
                break;
            case SpeedDialSetupTask.CLEAN_ID:
                // The extra values "clean", "reset" and "settings" must match what
                // PasswordActivity reads under "destination".
                intent = new Intent(activity, PasswordActivity.class).putExtra("destination", "clean");
                break;
            case SpeedDialSetupTask.RESET_ID:
                intent = new Intent(activity, PasswordActivity.class).putExtra("destination", "reset");
                break;
            case SpeedDialSetupTask.SETTINGS_ID:
                intent = new Intent(activity, PasswordActivity.class).putExtra("destination", "settings");
                break;
            case SpeedDialSetupTask.PREFERENCES_ID:
                intent = new Intent(activity, PreferencesActivity.class);
                break;
            // An unknown id starts nothing.
            default:
                return false;
        }
        activity.startActivity(intent);
        // false closes the speed dial.
        return false;
    }
}
