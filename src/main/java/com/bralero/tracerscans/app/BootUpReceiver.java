/*
 * Starts BatteryService only when the battery mode preference is on and the service's static
 * SERVICE_STARTED flag shows that it is not already running, which avoids a second start. The
 * start goes through the application context.
 */
package com.bralero.tracerscans.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralero.tracerscans.service.BatteryService;
import com.bralero.tracerscans.util.PreferencesUtil;

import timber.log.Timber;

/**
 * Restarts BatteryService in battery mode after boot (BOOT_COMPLETED) and after BatteryService's
 * task was removed (its explicit broadcast), started as BatteryActivity starts it.
 */
public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("[BOOTUP] RECEIVED " + intent.getAction());
        if (PreferencesUtil.getShowBatterymode(context) && !BatteryService.SERVICE_STARTED) {
            Intent batteryServiceIntent = new Intent(context.getApplicationContext(), BatteryService.class);
            // From Android O on, a service started from the background must be started as a
            // foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(batteryServiceIntent);
            } else {
                context.getApplicationContext().startService(batteryServiceIntent);
            }
        }
    }
}
