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
        switch (this.mode) {
            case 3:
                MainActivity this_ = (MainActivity) this.target;
                int unusedIndex = MainActivity.UNUSED_INDEX;
                this_.updateExportList();
                break;
            case 4:
                SettingsActivity.GattCallback task = (SettingsActivity.GattCallback) this.target;
                // Swaps the scan container for the setup editor. It touches views, so it must run
                // on the UI thread.
                task.activity.binding.settingsScanContainer.setVisibility(View.GONE);
                task.activity.binding.settingsSetupContainer.setVisibility(View.VISIBLE);
                task.activity.binding.settingsTitleText.setText(task.activity.getString(R.string.edit_setup));
                // Bytes 1, 2, 3, 6, 7 and 8 fill the edit fields. setupBytes needs at least 9
                // entries, or ArrayIndexOutOfBoundsException is thrown before the buttons are
                // shown.
                task.activity.binding.settingsSensorEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(task.activity.setupBytes[1])));
                task.activity.binding.settingsDurationEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(task.activity.setupBytes[2])));
                task.activity.binding.settingsWaitingEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(task.activity.setupBytes[3])));
                task.activity.binding.settingsAdvertisementEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(task.activity.setupBytes[6])));
                task.activity.binding.settingsThresholdEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(task.activity.setupBytes[7])));
                task.activity.binding.settingsOutputEdit.setText(String.valueOf(HelperUtil.byteToUnsignedInt(task.activity.setupBytes[8])));
                task.activity.binding.settingsReadBtn.setVisibility(View.VISIBLE);
                task.activity.binding.settingsWriteBtn.setVisibility(View.VISIBLE);
                task.activity.binding.settingsWriteProgress.setVisibility(View.GONE);
                // readRequested is cleared before the toast, so the finished message appears once
                // per requested read. An update without a pending read shows no toast.
                if (task.activity.readRequested) {
                    task.activity.readRequested = false;
                    Toast.makeText(task.activity.getApplicationContext(), task.activity.getString(R.string.read_setup_finished), Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            default:
                ((Disposable) this.target).dispose();
                break;
        }
    }
}
