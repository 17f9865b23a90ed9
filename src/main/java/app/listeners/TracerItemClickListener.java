/*
 * Handles a tap on a tracer row in BatteryActivity. It stops the scan, looks up the tracer at the
 * tapped position in macList, and starts PasswordActivity with the destination "download" and that
 * tracer's address.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.activities.PasswordActivity;

public final class TracerItemClickListener implements AdapterView.OnItemClickListener {
  public final BatteryActivity activity;

  public TracerItemClickListener(BatteryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.stopScan();
    // The position indexes macList directly, so macList must match the rows the adapter shows.
    final BatteryActivity.Tracer tracer = activity.macList.get(position);
    Intent intent = new Intent(activity, PasswordActivity.class);
    intent.putExtra("destination", "download");
    intent.putExtra("mac", tracer.address);
    activity.startActivity(intent);
  }
}
