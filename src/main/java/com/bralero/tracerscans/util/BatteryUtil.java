/*
 * Helps keep the app running in the background. It reports power-save and battery-optimization
 * state, holds one static partial wake lock with a timeout, and finds the first vendor battery or
 * startup-manager screen that the installed packages can open. The show methods build AlertDialogs
 * whose positive buttons hand off to listener classes. showBatteryOptimizationDialog chains
 * getResolveableComponentName, getDialogMessageForComponentName and hasBatteryOptimizationSet to
 * pick a message and to decide whether to show anything. The wake lock and its tag are static, so
 * every caller in the process shares one lock.
 */
package com.bralero.tracerscans.util;

import app.listeners.BatterySettingsListener;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.settings.OemSettingsClickListener;
import app.settings.BatteryOptimizationClickListener;

import com.bralero.tracerscans.R;

import java.util.ArrayList;

public class BatteryUtil {

    /**
     * Tag passed to newWakeLock. acquireWakeLock may overwrite it before the lock is first
     * created; changing it after that does not affect the lock that already exists.
     */
    public static String wakeLockTag = "com.bralero.tracerscanners:LOCK";
    /**
     * Created lazily by acquireWakeLock and then reused for the life of the process. It stays null
     * if the PowerManager service could not be obtained.
     */
    public static PowerManager.WakeLock wakeLock;

    /**
     * Returns false when the service lookup yields null, because calling isPowerSaveMode on the
     * null reference throws a NullPointerException that is caught here.
     */
    public static boolean checkPowerSavingMode(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isPowerSaveMode();
        } catch (java.lang.NullPointerException e) {
            return false;
        }
    }

    /**
     * A call made while the lock is held does nothing, so it does not extend the timeout. Once the
     * timeout expires the system releases the lock, and the next call acquires the same lock
     * object again.
     */
    public static void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            //lazy loading: first call, create wakeLock via PowerManager.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // On API 23 devices whose manufacturer string matches exactly, the lock is created
                // under a different tag. The equals check is case-sensitive, so any other spelling
                // keeps the default tag.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Build.MANUFACTURER.equals("Huawei"))
                    wakeLockTag = "LocationManagerService";
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            }
        }
        //noinspection ConstantConditions
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire(15000); // 15 seconds timeout
        }
    }

    /**
     * Tries each listed vendor activity in order and returns the first one that resolves with
     * MATCH_DEFAULT_ONLY, so an earlier entry wins when several exist on one device. Returns null
     * when none resolves. A package listed more than once is tried with each of its activity
     * classes in turn.
     */
    @Nullable
    public static ComponentName getResolveableComponentName(Context context) {
        ArrayList<ComponentName> comps = new ArrayList<>();
        comps.add(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"));
        comps.add(new ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"));
        comps.add(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        comps.add(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
        comps.add(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        comps.add(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));
        comps.add(new ComponentName("com.miui.securitycenter", "com.miui.powercenter.PowerSettings"));
        comps.add(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        comps.add(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        comps.add(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.startupapp.StartupAppListActivity"));
        comps.add(new ComponentName("com.oppo.safe",
                "com.oppo.safe.permission.startup.StartupAppListActivity"));
        comps.add(new ComponentName("com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
        comps.add(new ComponentName("com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
        comps.add(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        comps.add(new ComponentName("com.dewav.dwappmanager", "com.dewav.dwappmanager.memory.SmartClearupWhiteList"));

        // Each candidate is checked with resolveActivity before it is returned, so a package or
        // class missing from the device is skipped and never handed to a caller that would start
        // it.
        for (ComponentName comp : comps) {
            Intent intent = new Intent();
            intent.setComponent(comp);
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return comp;
            }
        }
        return null;
    }

    /**
     * Chooses the string resource from the package name alone, not the activity class, so every
     * activity of one package gets the same message. Listed packages without a case here, and a
     * null component, get battery_default.
     */
    public static int getDialogMessageForComponentName(Context context, @Nullable ComponentName componentName) {
        if (componentName == null) return R.string.battery_default;

        switch (componentName.getPackageName()) {
            case "com.samsung.android.lool":
                return R.string.battery_samsung;

            case "com.huawei.systemmanager":
                return R.string.battery_huawei;

            case "com.asus.mobilemanager":
                return R.string.battery_asus;

            case "com.miui.securitycenter":
                return R.string.battery_xiaomi;

            case "com.letv.android.letvsafe":
            // These two different packages share one message.
            case "com.iqoo.secure":
                return R.string.battery_letv;

            case "com.coloros.safecenter":
            case "com.oppo.safe":
                return R.string.battery_oppo;

            default:
                return R.string.battery_default;
        }
    }

    /**
     * True when neither an OEM battery screen nor the system's battery optimization settings can be opened.
     *
     * @param context The current Context or Activity that this method is called from.
     */
    @SuppressLint("BatteryLife")
    public static boolean hasBatteryOptimizationSet(Context context) {
        // Stays false whenever a vendor screen resolves. The system settings intent is probed only
        // when getResolveableComponentName returned null.
        boolean hasBatteryOptimizationSet = false;

        ComponentName resolveableComponentName = getResolveableComponentName(context);
        PackageManager pm = context.getPackageManager();
        if (resolveableComponentName == null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            if (intent.resolveActivity(pm) == null) {
                hasBatteryOptimizationSet = true;
            }
        }
        return hasBatteryOptimizationSet;
    }

    /**
     * Returns whether the app is already exempt from battery optimization. If PowerManager is
     * missing, the call throws a NullPointerException, which is caught, and the result is true.
     */
    public static boolean hasOSOptimizationsSet(Context context) {
        boolean osOptimizationsEnabled = false;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        try {
            osOptimizationsEnabled = pm.isIgnoringBatteryOptimizations(context.getPackageName());
        } catch (java.lang.NullPointerException e) {
            osOptimizationsEnabled = true;
        }
        return osOptimizationsEnabled;
    }

    /**
     * Opens the system's "ignore battery optimizations" settings screen, if available.
     *
     * @param context The current Context or Activity that this method is called from.
     */
    public static void showAndroidBatteryOptimization(Context context) {
        // The resolveActivity guard makes this do nothing on devices without the settings screen,
        // instead of throwing when the activity is started.
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Nullable
    public static void showPowerSavingDialog(final Context context) {
        // Uses the fixed power_saving message. The positive button hands off to
        // BatterySettingsListener, and no negative button is added.
        new AlertDialog.Builder(context)
                .setTitle(R.string.battery_title)
                .setMessage(R.string.power_saving)
                .setPositiveButton(R.string.battery_button, new BatterySettingsListener(context))
                .create()
                .show();
    }

    /**
     * 'Dont optimize battery' dialog (OEM specific).
     * The dialog is shown unless neither an OEM battery screen nor the system settings screen can be opened.
     *
     * @param context The current Context or Activity that this method is called from.
     */
    @Nullable
    public static void showBatteryOptimizationDialog(final Context context) {
        // The package list is resolved here and again inside hasBatteryOptimizationSet, so each
        // call runs the lookup twice.
        ComponentName resolveableComponentName = BatteryUtil.getResolveableComponentName(context);

        int batteryDialogDetails = getDialogMessageForComponentName(context, resolveableComponentName);

        boolean callAPISettingsScreen = hasBatteryOptimizationSet(context);

        // The dialog is built only when some screen can be opened. resolveableComponentName can
        // still be null here when only the system settings screen resolves, and that null is
        // passed to OemSettingsClickListener.
        if (!callAPISettingsScreen) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.battery_title)
                    .setMessage(batteryDialogDetails)
                    .setPositiveButton(R.string.battery_button, new OemSettingsClickListener(resolveableComponentName, context))
                    .create()
                    .show();
        }
    }

    @Nullable
    public static void showOSOptimizationDialog(final Context context) {
        ComponentName resolveableComponentName = BatteryUtil.getResolveableComponentName(context);

        // Unlike showBatteryOptimizationDialog, the message here is fixed and the listener
        // receives only the context.
        int batteryDialogDetails = R.string.battery_content;

        new AlertDialog.Builder(context)
                .setTitle(R.string.battery_title)
                .setMessage(batteryDialogDetails)
                .setPositiveButton(R.string.battery_button, new BatteryOptimizationClickListener(context))
                .create()
                .show();
    }
}
