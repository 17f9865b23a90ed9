/*
 * A shared, stateless dialog button handler that dismisses its dialog when clicked and does
 * nothing else.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DemoDismissListener implements DialogInterface.OnClickListener {
  public static final DemoDismissListener instance = new DemoDismissListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
