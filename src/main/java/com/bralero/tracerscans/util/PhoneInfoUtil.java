/*
 * Reports device state: network and GPS availability, the OS version, a readable phone model and
 * the app version. getPhoneType resolves the model name in stages: a name saved in preferences,
 * then a local DeviceName lookup, then an asynchronous DeviceName request whose result goes to
 * ResultAdapter. The latest answer is kept in the static phoneType field.
 */
package com.bralero.tracerscans.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.text.TextJoiner;

import com.jaredrummler.android.device.DeviceName;

import app.adapters.ResultAdapter;

public abstract class PhoneInfoUtil {
    /**
     * Overwritten on every getPhoneType call and readable by any class.
     */
    public static String phoneType;

    public static boolean isNetworkAvailable(Context context) {
        //Checks if network is available
        ConnectivityManager connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True for any active network, even one that is not connected yet; isOnline additionally
        // requires isConnected.
        return activeNetworkInfo != null;
    }

    public static boolean isLocationAvailable(Context context) {
        //Checks if location is available and turned on
        boolean locationPermission = PermissionUtil.checkLocationPermission(context);
        if (locationPermission) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isOnline(Context context) {
        //Checks if network is online
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo != null && netInfo.isConnected();
    }

    public static String getOSVersion() {
        //Returns Android OS version
        return TextJoiner.join("Android ", Build.VERSION.RELEASE);
    }

    public static String getPhoneType(Context context) {
        //Returns phone type
        phoneType = PreferencesUtil.getPhoneName(context);
        // A saved name equal to the raw model string counts as not yet resolved and triggers
        // another lookup.
        if (phoneType == null || phoneType.equals(Build.MODEL)) {
            try {
                // When the lookup has already been done, the saved name, or null, is returned
                // unchanged.
                if (!PreferencesUtil.getPhoneNameSearched(context)) {
                    DeviceName.init(context);
                    phoneType = DeviceName.getDeviceName();
                    if (phoneType.equals(Build.MODEL)) {
                        // The local lookup found no readable name, so a request is sent; its
                        // result arrives later through ResultAdapter, and this call returns the
                        // raw model for now.
                        DeviceName.with(context).setModel(Build.MODEL).setCodename(Build.DEVICE)
                                .request(new ResultAdapter(context));
                    } else {
                        PreferencesUtil.storePhoneName(context, phoneType);
                    }
                }
            } catch (Exception e) {
                // On failure, "N/A" replaces only a null name; a name that was already resolved is
                // kept.
                if (phoneType == null) phoneType = "N/A";
            }
        }
        return phoneType;
    }

    public static String getAppVersion() {
        //Returns app version
        return "1.34";
    }
}
