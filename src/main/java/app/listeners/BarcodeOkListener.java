/*
 * A shared, stateless dialog button handler that cancels its dialog; MacEntryConfirmListener uses
 * it for the invalid-MAC alert's OK button.
 */
package app.listeners;

import android.content.DialogInterface;

public final class BarcodeOkListener implements DialogInterface.OnClickListener {
  public static final BarcodeOkListener instance = new BarcodeOkListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
