/*
 * A dialog button handler with two modes fixed by the constructor. For a TimeSyncActivity (kind
 * 1), it requests fine location permission with request code 1. For a CleanActivity
 * FirmwareWarning (kind 0), it returns to the main screen through the warning's activity, passing
 * 2.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.bralero.tracerscans.activities.CleanActivity.FirmwareWarning;
import com.bralero.tracerscans.activities.TimeSyncActivity;

import java.util.Objects;

public final class CleanPermissionListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;

  public CleanPermissionListener(FirmwareWarning warning) {
    this.kind = 0;
    this.target = warning;
  }

  public CleanPermissionListener(TimeSyncActivity activity) {
    this.kind = 1;
    this.target = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 1:
        TimeSyncActivity activity = (TimeSyncActivity) target;
        Objects.requireNonNull(activity);
        ActivityCompat.requestPermissions(activity,
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            1);
        // Without this return the case would fall through and cast the TimeSyncActivity to
        // FirmwareWarning, which throws ClassCastException.
        return;

      case 0:
        FirmwareWarning warning = (FirmwareWarning) target;
        warning.activity.returnToMain(2);
    }
  }
}
