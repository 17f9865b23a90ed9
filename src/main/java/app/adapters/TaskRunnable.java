/*
 * Wraps several unrelated tasks in one Runnable. Each constructor stores its argument in target
 * together with a kind number, and run switches on kind to cast target back and perform that task.
 * Kinds 0 and 5 to 9 are used; kind 9, and any value without its own case, disposes the
 * Disposable. The caller decides which thread runs it, and case 5 itself posts further work with
 * runOnUiThread.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.DemoActivity;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.activities.ScanActivity;
import com.bralero.tracerscans.activities.SettingsActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import timber.log.Timber;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Camera2CameraControlImpl cameraControl) {
        this.kind = 0;
        this.target = cameraControl;
    }

    public TaskRunnable(DemoActivity demoActivity) {
        this.kind = 5;
        this.target = demoActivity;
    }

    public TaskRunnable(MainActivity mainActivity) {
        this.kind = 6;
        this.target = mainActivity;
    }

    public TaskRunnable(ScanActivity scanActivity) {
        this.kind = 7;
        this.target = scanActivity;
    }

    public TaskRunnable(SettingsActivity.GattCallback callback) {
        this.kind = 8;
        this.target = callback;
    }

    public TaskRunnable(Disposable disposable) {
        this.kind = 9;
        this.target = disposable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:{
                Camera2CameraControlImpl cameraControl = (Camera2CameraControlImpl) this.target;
                cameraControl.o();
                return;
            }
            case 5:{
                DemoActivity demoActivity = (DemoActivity) this.target;
                Timber.d("[DEMOACTIVITY]  RESET TRACER 1 AND STOP BLE ANIMATION");
                // tracer1Found is cleared and the image reset before ScreenTaskRunnable is queued
                // on the UI thread.
                demoActivity.tracer1Found = false;
                // Puts the default tracer drawable back on the first slot's image.
                demoActivity.binding.demoTracerImg.setImageResource(R.drawable.tracer);
                demoActivity.runOnUiThread(new ScreenTaskRunnable(demoActivity));
                return;
            }
            case 6: {
                MainActivity mainActivity = (MainActivity) this.target;
                // Hides the speed-dial menu and shows the login button. It then sets three texts
                // to their battery variants, including the empty-list text found by id, before
                // updateExportList runs.
                mainActivity.binding.speedDialView.setVisibility(View.GONE);
                mainActivity.binding.loginButton.setVisibility(View.VISIBLE);
                mainActivity.binding.mainScanTracerText.setText(R.string.scan_tracer_battery_text);
                mainActivity.binding.mainListFooterText.setText(R.string.export_list_footer_battery_text);
                ((TextView) mainActivity.findViewById(R.id.empty_list_text)).setText(R.string.export_list_empty_battery_text);
                mainActivity.updateExportList();
                return;
            }
            case 7:{
                ScanActivity scanActivity = (ScanActivity) this.target;
                // A short toast reports the failed connection, using the application context.
                Toast.makeText(scanActivity.getApplicationContext(), scanActivity.getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            case 8: {
                SettingsActivity.GattCallback callback = (SettingsActivity.GattCallback) this.target;
                // The context and string come from the callback's activity field, so that activity
                // must be set when this runs.
                Toast.makeText(callback.activity.getApplicationContext(), callback.activity.getString(R.string.write_setup_finished), Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                ((Disposable) this.target).dispose();
                return;
            }
        }
    }
}
