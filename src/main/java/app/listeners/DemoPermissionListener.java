/*
 * A dialog button handler with two modes fixed by the constructor. Kind 0 requests fine location
 * permission for a DemoActivity with request code 1, and kind 1 tells a ResetActivity to reconnect
 * using its MAC.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.bralero.tracerscans.activities.DemoActivity;
import com.bralero.tracerscans.activities.ResetActivity;

import java.util.Objects;

public final class DemoPermissionListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;

  public DemoPermissionListener(DemoActivity activity) {
    this.kind = 0;
    this.target = activity;
  }

  public DemoPermissionListener(ResetActivity activity) {
    this.kind = 1;
    this.target = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 1:
        ResetActivity resetActivity = (ResetActivity) target;
        resetActivity.reconnectFromMac();
        // The return keeps kind 1 from falling through into the DemoActivity cast, which would
        // throw ClassCastException.
        return;

      case 0:
        DemoActivity demoActivity = (DemoActivity) target;
        Objects.requireNonNull(demoActivity);
        ActivityCompat.requestPermissions(demoActivity,
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
  }
}
