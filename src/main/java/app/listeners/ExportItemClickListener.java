/*
 * Turns a tap on an export list row into a PasswordActivity start, passing the destination
 * "export" and the tapped row's position as extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.activities.PasswordActivity;

import java.util.Objects;

public final class ExportItemClickListener implements AdapterView.OnItemClickListener {
  public final MainActivity activity;

  public ExportItemClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    Objects.requireNonNull(activity);
    Intent intent = new Intent(activity, PasswordActivity.class);
    intent.putExtra("destination", "export");
    // This is the row's index in the adapter, not the id argument, so the receiver must index the
    // same list the adapter shows.
    intent.putExtra("position", position);
    activity.startActivity(intent);
  }
}
