/*
 * A dialog button handler with two modes fixed by the constructor. Kind 1 makes the
 * ResetFirmwareWarning's activity start the main activity with the value 2. Any other kind
 * requests fine location permission for a BatteryPreferencesActivity, using
 * PermissionUtil.REQUEST_ALL_PERMISSIONS as the request code.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.bralero.tracerscans.activities.BatteryPreferencesActivity;
import com.bralero.tracerscans.activities.ResetActivity.ResetFirmwareWarning;
import com.bralero.tracerscans.util.PermissionUtil;

import java.util.Objects;

public final class PreferencesPermissionListener implements DialogInterface.OnClickListener {
  public final Object target;
  public final int kind;

  public PreferencesPermissionListener(BatteryPreferencesActivity activity) {
    this.kind = 0;
    this.target = activity;
  }

  public PreferencesPermissionListener(ResetFirmwareWarning warning) {
    this.kind = 1;
    this.target = warning;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 1:
        ResetFirmwareWarning warning = (ResetFirmwareWarning) target;
        warning.activity.startMainActivity(2);
        // The return stops kind 1 from reaching the BatteryPreferencesActivity cast after the
        // switch, which would throw ClassCastException.
        return;
    }
    BatteryPreferencesActivity activity = (BatteryPreferencesActivity) target;
    Objects.requireNonNull(activity);
    ActivityCompat.requestPermissions(activity,
        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
        PermissionUtil.REQUEST_ALL_PERMISSIONS);
  }
}
