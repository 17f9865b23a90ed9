/*
 * Wraps five separate actions in one Runnable, and the constructor's argument type fixes kind for
 * run to branch on. Depending on kind, run cancels a future, shows the location-required toast
 * from one of two activities, resets a ResetActivity and starts its main activity with 1, or
 * refreshes the TimeSyncActivity synced list.
 */
package app.adapters;

import android.widget.Toast;

import com.google.common.util.concurrent.ListenableFuture;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryPreferencesActivity;
import com.bralero.tracerscans.activities.DemoActivity;
import com.bralero.tracerscans.activities.ResetActivity;
import com.bralero.tracerscans.activities.TimeSyncActivity;

public final class UiRunnable implements Runnable {

    /**
     * Only the constructors set kind, from 2 to 6, and run treats any value outside 2 to 5 as the
     * TimeSyncActivity case.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        // cancel(true) allows a task that is already running to be interrupted.
        if (kind == 2) {
            ((ListenableFuture)target).cancel(true);
        } else if (kind == 3) {
            // Kinds 3 and 4 show the same long toast and differ only in which activity supplies
            // the context and string.
            Toast.makeText(((BatteryPreferencesActivity)target).getApplicationContext(), ((BatteryPreferencesActivity)target).getString(R.string.error_location_necessary), Toast.LENGTH_LONG).show();
        } else if (kind == 4) {
                Toast.makeText(((DemoActivity)target).getApplicationContext(), ((DemoActivity) target).getString(R.string.error_location_necessary), Toast.LENGTH_LONG).show();
        } else if (kind == 5) {
                ((ResetActivity.GattCallback)target).activity.resetState();
                ((ResetActivity.GattCallback)target).activity.startMainActivity(1);
        } else {
            ((TimeSyncActivity)target).updateSyncedList();
        }
    }

    public UiRunnable(ListenableFuture target) {
        this.kind = 2;
        this.target = target;
    }

    public UiRunnable(BatteryPreferencesActivity target) {
        this.kind = 3;
        this.target = target;
    }

    public UiRunnable(DemoActivity target) {
        this.kind = 4;
        this.target = target;
    }

    public UiRunnable(ResetActivity.GattCallback target) {
        this.kind = 5;
        this.target = target;
    }

    public UiRunnable(TimeSyncActivity target) {
        this.kind = 6;
        this.target = target;
    }
}
