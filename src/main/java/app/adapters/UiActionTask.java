/*
 * Performs one deferred action: it refreshes MainActivity's export list, fills SettingsActivity's
 * setup editor from the bytes in setupBytes, or disposes an RxJava Disposable.
 */
package app.adapters;

import android.view.View;
import android.widget.Toast;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.activities.SettingsActivity;
import com.bralero.tracerscans.util.HelperUtil;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Runnable whose branch is fixed by the constructor: MainActivity, GattCallback or Disposable,
 * in modes 3 to 5.
 */
public final class UiActionTask implements Runnable {
    public final int mode;
    public final Object target;

    public UiActionTask(MainActivity target) {
        this.mode = 3;
        this.target = target;
    }

    public UiActionTask(SettingsActivity.GattCallback target) {
        this.mode = 4;
        this.target = target;
    }

    public UiActionTask(Disposable target) {
        this.mode = 5;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only the Disposable constructor sets a mode without its own case, so default only ever
        // receives mode 5.
        switch (this.mode) {
            case 3:
                MainActivity activity = (MainActivity) this.target;
                activity.updateExportList();
                break;
            case 4:
                SettingsActivity.GattCallback callback = (SettingsActivity.GattCallback) this.target;
                callback.activity.binding.settingsScanContainer.setVisibility(View.GONE);
                callback.activity.binding.settingsSetupContainer.setVisibility(View.VISIBLE);
                callback.activity.binding.settingsTitleText.setText(callback.activity.getString(R.string.edit_setup));
                // Each field shows one byte as an unsigned number, so a stored 0xFF reads 255
                // rather than -1. Indices 1, 2, 3, 6, 7 and 8 are used, so setupBytes needs at
                // least nine entries or this throws ArrayIndexOutOfBoundsException.
                callback.activity.binding.settingsSensorEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(callback.activity.setupBytes[1])));
                callback.activity.binding.settingsDurationEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(callback.activity.setupBytes[2])));
                callback.activity.binding.settingsWaitingEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(callback.activity.setupBytes[3])));
                callback.activity.binding.settingsAdvertisementEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(callback.activity.setupBytes[6])));
                callback.activity.binding.settingsThresholdEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(callback.activity.setupBytes[7])));
                callback.activity.binding.settingsOutputEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(callback.activity.setupBytes[8])));
                // The read and write buttons come back and the write progress is hidden whether or
                // not a read was requested.
                callback.activity.binding.settingsReadBtn.setVisibility(View.VISIBLE);
                callback.activity.binding.settingsWriteBtn.setVisibility(View.VISIBLE);
                callback.activity.binding.settingsWriteProgress.setVisibility(View.GONE);
                // The flag is cleared before the toast, so one read request shows the finished
                // toast once. When the flag is false, no toast appears.
                if (callback.activity.readRequested) {
                    callback.activity.readRequested = false;
                    Toast.makeText(callback.activity.getApplicationContext(), callback.activity.getString(R.string.read_setup_finished), Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            default:
                ((Disposable) this.target).dispose();
                break;
        }
    }
}
