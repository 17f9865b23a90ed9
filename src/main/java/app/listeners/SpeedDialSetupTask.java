package app.listeners;

import com.bralero.tracerscans.activities.MainActivity;

import app.speeddial.SpeedDialActionListener;

/**
 * Attaches the speed dial action listener. It gets this task so the listener can reach the
 * activity.
 */
public class SpeedDialSetupTask implements Runnable {
    public final MainActivity activity;

    public SpeedDialSetupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.binding.speedDialView.setOnActionSelectedListener(new SpeedDialActionListener(this));
    }
}
