/*
 * Dialog button listener that, whichever button is pressed, hands the construction-time context to
 * the imported utility's showAndroidBatteryOptimization.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.bralero.tracerscans.util.BatteryUtil;

public final class BatteryOptimizationClickListener implements DialogInterface.OnClickListener
{
   /**
    * Passed unchanged to the utility on every click.
    */
   public final Context context;

   @Override
   public final void onClick (DialogInterface dialog, int which)
   {
      BatteryUtil.showAndroidBatteryOptimization (context);
   }

   public BatteryOptimizationClickListener (Context context)
   {
      this.context = context;
   }
}
