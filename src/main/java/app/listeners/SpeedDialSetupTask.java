/*
 * Sets up a MainActivity's speed dial. It installs the action listener and always adds the
 * settings and preferences items. It then adds the demo, time-sync, clean-data and reset items
 * only where the stored preference flags enable them. Each item carries a fixed id, so other code
 * can find it by id, and the task may run repeatedly.
 */
package app.listeners;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.util.PreferencesUtil;

import app.speeddial.SpeedDialActionListener;

public class SpeedDialSetupTask implements Runnable {
    // Item ids; MainActivity.handleSettingsResponse adds and removes the first four by the same ids.
    public static final int DEMO_ID = 412113289;
    public static final int CLEAN_ID = 512113289;
    public static final int TIMESYNC_ID = 612113289;
    public static final int RESET_ID = 712113289;
    /**
     * Settings and preferences have no preference flag here and are added on every run.
     */
    public static final int SETTINGS_ID = 212113289;
    public static final int PREFERENCES_ID = 312113289;

    public final MainActivity activity;

    public SpeedDialSetupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The listener receives this task rather than the activity itself.
        activity.binding.speedDialView.setOnActionSelectedListener(new SpeedDialActionListener(this));
        // The items of the stored flags, so they show from the start and not only once a settings
        // response changes a flag. An item already shown is not added twice.
        SpeedDialView speedDialView = activity.binding.speedDialView;
        addItem(speedDialView, SETTINGS_ID, R.drawable.ic_settings_white_24, R.string.edit_setup);
        addItem(speedDialView, PREFERENCES_ID, R.drawable.ic_preferences_white_24, R.string.preferences_title);
        if (PreferencesUtil.getShowDemo(activity)) {
            addItem(speedDialView, DEMO_ID, R.drawable.ic_demo_white_24, R.string.demo_menu_title);
        }
        if (PreferencesUtil.getShowTimesync(activity)) {
            addItem(speedDialView, TIMESYNC_ID, R.drawable.ic_timesync_white_24, R.string.timesync_title);
        }
        if (PreferencesUtil.getShowCleanData(activity)) {
            addItem(speedDialView, CLEAN_ID, R.drawable.ic_delete_white_24, R.string.clean_menu_title);
        }
        if (PreferencesUtil.getShowResetTracer(activity)) {
            addItem(speedDialView, RESET_ID, R.drawable.ic_refresh_white_24, R.string.reset_tracer);
        }
    }

    /**
     * Scans the current items linearly and returns on the first matching id; otherwise it builds
     * an item from the icon and label resource ids and appends it.
     */
    private static void addItem(SpeedDialView speedDialView, int id, int icon, int label) {
        for (SpeedDialActionItem item : speedDialView.getActionItems()) {
            if (item.getId() == id) {
                return;
            }
        }
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(id, icon).setLabel(label).create());
    }
}
