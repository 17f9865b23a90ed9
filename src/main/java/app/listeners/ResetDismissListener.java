/*
 * A shared, stateless dialog button handler that dismisses its dialog when clicked and does
 * nothing else.
 */
package app.listeners;

import android.content.DialogInterface;

public final class ResetDismissListener implements DialogInterface.OnClickListener {
  public static final ResetDismissListener instance = new ResetDismissListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
