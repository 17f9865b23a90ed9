/*
 * A shared, stateless dialog button handler that dismisses its dialog when clicked and does
 * nothing else.
 */
package app.listeners;

import android.content.DialogInterface;

public final class CleanDismissListener implements DialogInterface.OnClickListener {
  public static final CleanDismissListener instance = new CleanDismissListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
