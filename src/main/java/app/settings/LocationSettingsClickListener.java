/*
 * Dialog button listener that opens the system location source settings screen whichever button
 * was pressed.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener
{
   public final Context context;

   @Override
   public final void onClick (DialogInterface dialog, int which)
   {
      // The intent names no component, so the system picks the activity that handles this action.
      context.startActivity (new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS));
   }

   public LocationSettingsClickListener (Context context)
   {
      this.context = context;
   }
}
