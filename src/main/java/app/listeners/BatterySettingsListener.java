/*
 * Handles a dialog button click in one of two modes chosen by the constructor: kind 1 opens a
 * battery or power-management settings screen, and kind 0 asks a BatteryActivity for fine location
 * permission. For kind 1, the component resolved by BatteryUtil gives a package name, which maps
 * to a vendor code. That code decides whether to launch a vendor app directly, open the resolved
 * component or fall back to the general system settings. The target field holds either a Context
 * or a BatteryActivity and is cast according to kind.
 */
package app.listeners;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.util.BatteryUtil;

import java.util.Objects;

public final class BatterySettingsListener implements DialogInterface.OnClickListener {
  /**
   * Set to 0 or 1 by whichever constructor ran, and never changed afterwards.
   */
  public final int kind;
  public final Object target;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind){
      case 1:
        Context context = (Context) target;
        ComponentName componentName = BatteryUtil.getResolveableComponentName(context);
        Intent intent = new Intent();
        int vendor;
        if (componentName != null) {
          String packageName = componentName.getPackageName();
          Objects.requireNonNull(packageName);
          // Any package name not listed maps to -1 and so reaches the default branch, which opens
          // the resolved component.
          switch (packageName) {
            case "com.asus.mobilemanager":
              vendor = 0;
              break;
            case "com.miui.securitycenter":
              vendor = 1;
              break;
            case "com.huawei.systemmanager":
              vendor = 2;
              break;
            case "com.coloros.safecenter":
              vendor = 3;
              break;
            case "com.oppo.safe":
              vendor = 4;
              break;
            default:
              vendor = -1;
          }
          switch (vendor) {
            case 0:
              intent = context.getPackageManager().getLaunchIntentForPackage("com.asus.mobilemanager");
              if (intent != null) context.startActivity(intent);
              // Returns without reaching the shared start at the end, so a null launch intent
              // opens nothing.
              return;
            case 1:
              // The MIUI intents are built but not used; the resolved component is opened instead
              new Intent("miui.intent.action.POWER_HIDE_MODE_APP_LIST").addCategory(Intent.CATEGORY_DEFAULT);
              new Intent("miui.intent.action.OP_AUTO_START").addCategory(Intent.CATEGORY_DEFAULT);
            // Reached both by fall-through from code 1 and by code -1; the intent gets the
            // resolved component and is started after the switch.
            default:
              intent.setComponent(componentName);
              break;
            case 2:
              // For code 2, the general system settings screen opens instead of the resolved
              // component.
              intent.setAction(Settings.ACTION_SETTINGS);
              break;
            case 3:
            case 4:
              // Both codes 3 and 4 launch the same package, which is not the one that was
              // resolved. getLaunchIntentForPackage gives null when that package has no launcher
              // activity, and then nothing opens.
              intent = context.getPackageManager().getLaunchIntentForPackage("com.color.safecenter");
              if (intent != null) context.startActivity(intent);
              return;
          }
        } else {
          // With no resolvable component, the general settings screen is the fallback.
          intent.setAction(Settings.ACTION_SETTINGS);
        }

        context.startActivity(intent);
        return;

      case 0:
        BatteryActivity batteryActivity = (BatteryActivity) target;
        Objects.requireNonNull(batteryActivity);
        // Request code 1 is the value the activity's permission-result callback receives for this
        // request.
        ActivityCompat.requestPermissions(batteryActivity,
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
  }

  public BatterySettingsListener(BatteryActivity activity) {
    this.kind = 0;
    this.target = activity;
  }

  public BatterySettingsListener(Context context) {
    this.kind = 1;
    this.target = context;
  }
}
