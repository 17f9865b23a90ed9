/*
 * Dialog button listener that opens a vendor power or startup settings screen chosen by the given
 * component's package name. Known package names get their own launch paths, any other component is
 * launched directly, and a null component falls back to the platform battery optimization settings
 * screen.
 */
package app.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class OemSettingsClickListener implements DialogInterface.OnClickListener
{
   /**
    * Null selects the platform fallback; otherwise its package name picks the switch case.
    */
   public final ComponentName componentName;
   public final Context context;

   @Override
   public final void onClick (DialogInterface dialog, int which)
   {
      Intent intent = new Intent ();
      if (componentName != null)
         switch (componentName.getPackageName ())
         {
            case "com.coloros.safecenter":
            case "com.oppo.safe":
               // Launches by package name rather than by component, using a package name other
               // than the two matched; with no launch intent, nothing happens.
               intent = context.getPackageManager ().getLaunchIntentForPackage ("com.color.safecenter");
               if (intent != null)
                  context.startActivity (intent);
               break;
            case "com.asus.mobilemanager":
               intent = context.getPackageManager ().getLaunchIntentForPackage ("com.asus.mobilemanager");
               if (intent != null)
                  context.startActivity (intent);
               break;
            case "com.huawei.systemmanager":
               // Each of the three attempts runs whether or not the one before succeeded; a failed
               // start is swallowed so the next component is still tried.
               try
               {
                  intent.setComponent (new ComponentName ("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                  context.startActivity (intent);
               }
               catch (Exception exception)
               {
               }
               try
               {
                  intent.setComponent (new ComponentName ("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
                  context.startActivity (intent);
               }
               catch (Exception exception)
               {
               }
               try
               {
                  intent.setComponent (new ComponentName ("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                  context.startActivity (intent);
               }
               catch (Exception exception1)
               {
               }
               break;
            case "com.miui.securitycenter":
               // These intents are built but not used; the component itself is launched below.
               new Intent ("miui.intent.action.POWER_HIDE_MODE_APP_LIST").addCategory (Intent.CATEGORY_DEFAULT);
               new Intent ("miui.intent.action.OP_AUTO_START").addCategory (Intent.CATEGORY_DEFAULT);
            // Reached by unknown packages and by fall-through from the case above, which has no
            // break; this start is unguarded, so a missing activity throws to the caller.
            default:
               intent.setComponent (componentName);
               context.startActivity (intent);
         }
      else
      {
         // Reuses the empty intent created above, giving it only an action.
         intent.setAction (Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
         context.startActivity (intent);
      }
   }

   public OemSettingsClickListener (ComponentName componentName, Context context)
   {
      this.componentName = componentName;
      this.context = context;
   }
}
