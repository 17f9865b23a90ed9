/*
 * A shared, stateless dialog button handler that cancels its dialog when clicked, so any cancel
 * listener also runs.
 */
package app.listeners;

import android.content.DialogInterface;

public final class PreferencesCancelListener implements DialogInterface.OnClickListener {
  public static final PreferencesCancelListener instance = new PreferencesCancelListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
