/*
 * A shared, stateless dialog button handler that cancels the dialog it belongs to when clicked.
 */
package app.listeners;

import android.content.DialogInterface;

public final class BarcodeCancelListener implements DialogInterface.OnClickListener {
  public static final BarcodeCancelListener instance = new BarcodeCancelListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
