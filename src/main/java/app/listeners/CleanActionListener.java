/*
 * A dialog button handler with two modes fixed by the constructor. For a TimeSyncActivity (kind
 * 1), it stores an empty synced tracer list, replaces the activity's address and tracer lists with
 * new empty ones and posts a MainThreadTask to the UI thread. For a CleanActivity (kind 0), it
 * starts a connection using the MAC the user entered.
 */
package app.listeners;

import android.content.DialogInterface;

import com.bralero.tracerscans.activities.CleanActivity;
import com.bralero.tracerscans.activities.TimeSyncActivity;
import com.bralero.tracerscans.model.SyncedTracerList;
import com.bralero.tracerscans.util.PreferencesUtil;

import app.adapters.MainThreadTask;

import java.util.ArrayList;
import java.util.Objects;

public final class CleanActionListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;

  public CleanActionListener(CleanActivity activity) {
    this.kind = 0;
    this.target = activity;
  }

  public CleanActionListener(TimeSyncActivity activity) {
    this.kind = 1;
    this.target = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 1:
        TimeSyncActivity activity = (TimeSyncActivity) target;
        Objects.requireNonNull(activity);
        SyncedTracerList emptySyncedTracerList = new SyncedTracerList();
        PreferencesUtil.
            storeSyncedTracerList(activity.getApplicationContext(), emptySyncedTracerList);
        activity.syncedAddresses = new ArrayList<>();
        activity.tracerList = new ArrayList<>();
        // The fields are replaced before the task is posted, so the task sees the empty lists.
        activity.runOnUiThread(new MainThreadTask(activity));
        break;

      case 0:
        CleanActivity cleanActivity = (CleanActivity) target;
        cleanActivity.connectWithEnteredMac();
    }
  }
}
