/*
 * Checks runtime permissions and location state. checkPermission treats each permission as granted
 * on devices older than the API level recorded for it in permissionApiLevels, so callers can pass
 * new permissions such as BLUETOOTH_SCAN without checking versions themselves.
 * checkLocationSetting only prompts the user, handing the dialog button to
 * LocationSettingsClickListener. verifyPermissions interprets the grantResults array of a
 * permission request, and REQUEST_ALL_PERMISSIONS with the arrays below are the values used when
 * making such requests.
 */
package com.bralero.tracerscans.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import app.settings.LocationSettingsClickListener;

import com.bralero.tracerscans.R;

public abstract class PermissionUtil {

    // Minimum API level at which each permission exists
    public static final SimpleArrayMap<String, Integer> permissionApiLevels = new SimpleArrayMap<>(13);

    static {
        permissionApiLevels.put(Manifest.permission.ADD_VOICEMAIL, 14);
        permissionApiLevels.put(Manifest.permission.READ_CALL_LOG, 16);
        permissionApiLevels.put(Manifest.permission.READ_EXTERNAL_STORAGE, 16);
        permissionApiLevels.put(Manifest.permission.WRITE_CALL_LOG, 16);
        permissionApiLevels.put(Manifest.permission.BODY_SENSORS, 20);
        permissionApiLevels.put(Manifest.permission.SYSTEM_ALERT_WINDOW, 23);
        permissionApiLevels.put(Manifest.permission.WRITE_SETTINGS, 23);
        permissionApiLevels.put(Manifest.permission.READ_PHONE_NUMBERS, 26);
        permissionApiLevels.put(Manifest.permission.ANSWER_PHONE_CALLS, 26);
        permissionApiLevels.put(Manifest.permission.ACCEPT_HANDOVER, 28);
        permissionApiLevels.put(Manifest.permission.ACTIVITY_RECOGNITION, 29);
        permissionApiLevels.put(Manifest.permission.ACCESS_MEDIA_LOCATION, 29);
        permissionApiLevels.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, 29);
        permissionApiLevels.put(Manifest.permission.BLUETOOTH_CONNECT, 31);
        permissionApiLevels.put(Manifest.permission.BLUETOOTH_SCAN, 31);
    }

    /**
     * Null arguments throw; an empty list returns true. Example: on API 30, BLUETOOTH_SCAN maps to
     * 31 and is skipped as granted, while on API 31 it is actually checked.
     */
    public static boolean checkPermission(Context context, String... permissions) {
        if (context == null || permissions == null) {
            throw new IllegalArgumentException();
        }
        for (String permission : permissions) {
            Integer apiLevel = permissionApiLevels.get(permission);
            if (apiLevel != null && Build.VERSION.SDK_INT < apiLevel) {
                continue;
            }
            boolean granted;
            try {
                granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                granted = false;
            }
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkLocationPermission(Context context) {
        // Checks only fine location, with no API-level table, unlike checkPermission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The dialog needs a context that can show it, such as an activity; a failing provider check
     * is treated as GPS being off, so the dialog is shown.
     */
    public static void checkLocationSetting(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsIsEnabled;
        try {
            gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            gpsIsEnabled = false;
        }


        // When GPS is on, nothing happens and nothing is reported back.
        if (!gpsIsEnabled) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.location_turned_off)
                    .setPositiveButton(R.string.location_button,
                            new LocationSettingsClickListener(context))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    public static final int REQUEST_ALL_PERMISSIONS = 4;
    public static final String[] ALL_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION};

    public static final String[] BLUETOOTH_PERMISSIONS = {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };


    /**
     * An empty array counts as not granted, so a cancelled request returns false; checkPermission
     * returns true for an empty list instead.
     */
    public static boolean verifyPermissions(int... grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
