/*
 * Feeds the battery screen's list by reading BatteryActivity's macList, layout inflater and
 * context directly on every call, so it holds no copy of the data. Each row shows a tracer's
 * address, masked when the mask preference is on, with an alert icon and status when the tracer's
 * battery field is 2, and a full-battery icon with "OK" otherwise.
 */
package com.bralero.tracerscans.activities;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.util.PreferencesUtil;

import timber.log.Timber;

/**
 * Adapter for BatteryActivity list
 */

public class BatteryListAdapter implements ListAdapter {

    public final BatteryActivity activity;

    /**
     * The adapter reads the list, inflater and context from the activity on every call,
     * so the count always follows macList.
     */
    public BatteryListAdapter(BatteryActivity activity) {
        this.activity = activity;
    }


    @Override
    public int getCount() {
        return activity.macList.size();
    }

    @Override
    public Object getItem(int position) {
        return (activity.macList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not stay with an item when macList is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Timber.d("BATTERY POSITION: %s", position);
        // A new row is inflated on every call and convertView is not reused.
        convertView = activity.layoutInflater.inflate(R.layout.content_battery_list_item, null);
        BatteryActivity.Tracer tracer = activity.macList.get(position);

        TextView textStatus = convertView.findViewById(R.id.list_status);
        ImageView imageView = convertView.findViewById(R.id.list_icon);

        String mac;

        if (PreferencesUtil.getMaskMac(activity.context)) {
            // Builds nine X characters followed by the address characters at indices 9 to 11. The
            // address must have at least 12 characters, or substring throws
            // StringIndexOutOfBoundsException.
            mac = "XXXXXXXXX" + tracer.address.substring(9, 12);
        } else {
            mac = tracer.address;
        }

        Timber.d("BATTERY: %s VALUE: %s", tracer.getBattery(), tracer.getBatteryValue());

        if (tracer.battery == 2) {
            textStatus.setText(activity.getString(R.string.alert).toUpperCase());
            // An alerting tracer always shows its full address, overriding the masked form chosen
            // above.
            mac = tracer.address;
            imageView.setImageResource(R.drawable.ic_battery_alert_24);
        } else {
            imageView.setImageResource(R.drawable.ic_battery_full_24);
            // Any battery value other than 2 counts as OK here.
            textStatus.setText("OK");
        }

        ((TextView) convertView.findViewById(R.id.list_mac)).setText(mac);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }


}
