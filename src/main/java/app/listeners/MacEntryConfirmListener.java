/*
 * Confirms a MAC typed into a dialog field. A 12-character entry is upper-cased, returned as the
 * BarcodeScannerActivity's result data, and the activity then finishes. Any other length shows an
 * alert whose OK button only closes that alert.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BarcodeScannerActivity;

public final class MacEntryConfirmListener implements DialogInterface.OnClickListener {
  public final BarcodeScannerActivity activity;

  public final EditText macInput;

  public MacEntryConfirmListener(BarcodeScannerActivity activity, EditText macInput) {
    this.activity = activity;
    this.macInput = macInput;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // A MAC address without separators has 12 characters
    if (macInput.getText() != null && macInput.getText().toString().length() == 12) {
      Intent intent = new Intent();
      // The MAC travels as the intent's data Uri and is upper-cased before parsing; for example,
      // typed aabbccddeeff becomes AABBCCDDEEFF.
      intent.setData(Uri.parse(macInput.getText().toString().toUpperCase()));
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
    } else {
      // The scanner activity stays open here, so the user can correct the entry and confirm again.
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("");
      builder.setMessage(R.string.invalid_mac_entered);
      builder.setNeutralButton(R.string.ok_button, BarcodeOkListener.instance);
      builder.show();
    }
  }
}
