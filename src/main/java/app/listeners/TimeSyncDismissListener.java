/*
 * A shared, stateless dialog button handler that dismisses its dialog rather than cancelling it,
 * so no cancel listener fires.
 */
package app.listeners;

import android.content.DialogInterface;

public final class TimeSyncDismissListener implements DialogInterface.OnClickListener {
  public static final TimeSyncDismissListener instance = new TimeSyncDismissListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
