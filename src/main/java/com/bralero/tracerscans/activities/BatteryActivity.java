package com.bralero.tracerscans.activities;

import app.listeners.BatteryDismissListener;
import app.listeners.BatterySettingsListener;
import app.listeners.TracerItemClickListener;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityBatteryBinding;
import com.bralero.tracerscans.service.BatteryService;
import com.bralero.tracerscans.util.BatteryUtil;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PermissionUtil;
import com.bralero.tracerscans.util.PhoneInfoUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import app.adapters.DeferredActionRunnable;
import app.adapters.PermissionDeniedRunnable;
import app.adapters.RestartScanRunnable;
import app.adapters.ScreenNoticeRunnable;
import app.adapters.UiUpdateRunnable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * This activity shows a list of scanned tracers with their battery indication.
 * <p>
 * By clicking on the refresh button, the list is restarted with new available tracers
 * By clicking on the preferences button, a menu is shown to set several settings for the battery mode.
 */
public class BatteryActivity extends AppCompatActivity {

    //request code used to ask for enabling bluetooth
    public static final int RC_BLUETOOTH_ENABLE = 0;

    //local variables
    public ActivityBatteryBinding binding;
    /**
     * Stays null when the system has no Bluetooth service or adapter. The checks below then end
     * the activity.
     */
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner bluetoothLeScanner;
    public Context context;
    /**
     * Set only once a scan has really been started. stopScan relies on this flag to avoid stopping
     * a scan that never ran.
     */
    public boolean scanning = false;
    public boolean batteryMode = false;
    public boolean allBatteriesMode = false;
    public final Handler handler = new Handler();
    public ListView listView;
    public Intent batteryServiceIntent;
    /**
     * Overwritten in onCreate in battery mode. onResume compares the stored hours against it to
     * detect a change made in the preferences screen.
     */
    public int batteryHours = 3;
    public String phoneType;
    public LayoutInflater layoutInflater;
    public int lastSeenCount = 0;

    //objects for the tracer lists
    public ArrayList<Tracer> macList = new ArrayList<>();
    /**
     * Holds each seen MAC address without colons. It is the duplicate check for scan results.
     * macList holds the matching Tracer items, newest first.
     */
    public ArrayList<String> addressList = new ArrayList<>();

    /**
     * When the activity is starting, it checks if the battery mode is enabled or disabled
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for list refresh requests sent by the battery service. onResume registers the
        // same receiver again.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.bralero.tracerscans.service.ACTION_REFRESH_LIST_DATA");
        registerReceiver(refreshReceiver, filter);
        Timber.d("[BATTERY] ON CREATE");

        //inflate layout with the xml binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_battery);
        context = this;

        //get the actionbar and remove settings of it
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }

        //initialize the tracer list
        listView = findViewById(R.id.battery_listView);
        layoutInflater = LayoutInflater.from(getApplicationContext());

        //initialize and check if the battery mode variables are true or false
        batteryMode = PreferencesUtil.getShowBatterymode(context);
        // Both modes are read only here, so a change to these preferences takes effect when the
        // activity is created again.
        allBatteriesMode = PreferencesUtil.getShowAllBatteriesmode(context);

        //when the battery mode is enabled, hide the refresh button and show the preferences button
        if (batteryMode) {
            binding.batteryRefreshButton.setVisibility(View.GONE);
            binding.batteryPreferencesButton.setVisibility(View.VISIBLE);

            //acquire a wakelock so the device stays awake
            BatteryUtil.acquireWakeLock(this);

            //specific battery actions
            batteryHours = PreferencesUtil.getHoursForBatteryMode(context);
            // This intent is used further down to start BatteryService, only in battery mode.
            batteryServiceIntent = new Intent(getApplicationContext(), BatteryService.class);

            //check if all permissions are allowed, and start the notification if not
            if (!PermissionUtil.checkPermission(this, PermissionUtil.ALL_PERMISSIONS)) {
                // In battery mode the activity does not request permissions itself. It only shows
                // a dialog pointing to the settings.
                showLocationNotification();
            }

            //when battery mode is enabled, check if the preferences have values filled in
            String email = PreferencesUtil.getEmailAddress(context);
            // A missing, empty or malformed email opens the preferences screen on top. This
            // activity still finishes its setup underneath.
            if (email == null || TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                startActivity(new Intent(this, BatteryPreferencesActivity.class));
            }
        } else {
            //show the refresh button (in other situations), and hide the preferences button
            binding.batteryRefreshButton.setVisibility(View.VISIBLE);
            binding.batteryPreferencesButton.setVisibility(View.GONE);

            //add a listener to the list view
            listView.setOnItemClickListener(new TracerItemClickListener(this));
        }

        //update GUI
        showDataOnUIThread();

        //check if bluetooth low energy is supported
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getString(R.string.toast_ble_not_supported), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //initialize the bluetooth adapter
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        //check if bluetooth is supported
        if (!isFinishing() && bluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.toast_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        runOnUiThread(new ScreenNoticeRunnable(this));
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        phoneType = PhoneInfoUtil.getPhoneType(context);
        Timber.d("[BATTERY] PHONETYPE " + phoneType);

        //start the battery service
        if (batteryMode && !BatteryService.SERVICE_STARTED) {
            // Starts the service only once, while its static flag is still false. From Android O
            // on, a background start must use startForegroundService, and the service then has to
            // call startForeground shortly after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(batteryServiceIntent);
            } else {
                getApplicationContext().startService(batteryServiceIntent);
            }
        }
    }

    /**
     * Stop the scanning and unregister the receiver if the activity is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Has no effect in battery mode, where this activity never starts a scan.
        stopScan();
        try {
            // Any failure to unregister, such as the receiver not being registered, is ignored.
            unregisterReceiver(refreshReceiver);
        } catch (Exception ignored) {
        }
        Runtime.getRuntime().gc();
        finish();
    }

    /**
     * If the activity is resumed, the receiver is registered again
     */
    @Override
    public void onResume() {
        Timber.d("[BATTERY] ON RESUME");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bralero.tracerscans.service.ACTION_REFRESH_LIST_DATA");
        registerReceiver(refreshReceiver, filter);

        int hours = PreferencesUtil.getHoursForBatteryMode(context);

        //if battery mode is enabled, restart the worker when the hours have changed
        if (batteryMode) {
            // Only tells the worker about a change. The hours themselves are read from the
            // preferences by whoever handles ACTION_UPDATE_WORKER.
            if (batteryHours != hours) {
                Timber.d("[BATTERY] RESTART WORKER WITH DIFFERENT TIME!");
                final Intent intent = new Intent("com.bralero.tracerscans.service.ACTION_UPDATE_WORKER");
                sendBroadcast(intent);
            }
        } else {
            //restart the scan
            startScan();
        }
        super.onResume();
    }

    /**
     * If an activity result is shown, start the scan if not in battery mode
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to the enable-Bluetooth request coming back with OK. A cancelled request
        // leaves scanning stopped.
        if ((requestCode == RC_BLUETOOTH_ENABLE) && (resultCode == Activity.RESULT_OK)) {
            if (!batteryMode) {
                //startScan
                startScan();
            } else {
                // In battery mode startScan returns at once, so the restart goes out as a
                // broadcast instead.
                final Intent intent = new Intent("com.bralero.tracerscans.service.ACTION_RESTART_SCAN");
                sendBroadcast(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the battery mode is enabled, disable the possibility to tap the back button
     */
    @Override
    public void onBackPressed() {
        // Reads the stored preference rather than the batteryMode field, so back is blocked
        // whenever battery mode is currently stored as on.
        if (!PreferencesUtil.getShowBatterymode(context)) {
            super.onBackPressed();
        }
    }

    /**
     * By clicking on the battery info button, a popup is shown with info about the current battery mode
     *
     * @param view
     */
    public void onBatteryInfo(View view) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(context.getString(R.string.battery_info_header));
        // Picks one of three texts: all-batteries mode, battery mode, or normal mode.
        dialog.setMessage(batteryMode ? (allBatteriesMode ? getString(R.string.allbatteriesmode_info_text) : getString(R.string.batterymode_info_text)) : getString(R.string.battery_info_text));
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", BatteryDismissListener.instance);
        dialog.show();
    }

    /**
     * When the preferences button is tapped, the preferences are shown
     *
     * @param view
     */
    public void onBatteryPreferences(View view) {
        startActivity(new Intent(getApplicationContext(), BatteryPreferencesActivity.class));
    }

    /**
     * When the refresh button is tapped, the scan is stopped, the list is resetted and the scan is started again
     *
     * @param view
     */
    public void onRefreshScan(View view) {
        // Stops first so results from the running scan do not land in the new lists. Because the
        // lists are empty again, devices seen before are reported afresh.
        stopScan();
        resetLists();
        startScan();
    }

    /**
     * After a request for permission, the result is processed
     *
     * @param requestCode  code of the request
     * @param permissions  the asked permissions
     * @param grantResults the results of the permission requests
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            //bluetooth permissions
            case 0:
                // Request code 0 is the one startScan uses for the Bluetooth permissions.
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    if (!batteryMode) {
                        startScan();
                    } else {
                        final Intent intent = new Intent("com.bralero.tracerscans.service.ACTION_RESTART_SCAN");
                        sendBroadcast(intent);
                    }
                }
                break;

            //location permission
            case 1:
                // Request code 1. Only the first grant result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted.
                    if (!batteryMode) {
                        startScan();
                    } else {
                        final Intent intent = new Intent("com.bralero.tracerscans.service.ACTION_RESTART_SCAN");
                        sendBroadcast(intent);
                    }
                } else {
                    //if there is no permission the scanning can not be started so a notification will be shown
                    runOnUiThread(new PermissionDeniedRunnable(this));
                }
                // Returns instead of breaking, so super is called only for codes other than 0 and
                // 1.
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reset all the lists and refresh the data on the screen to show the new lists
     */
    public void resetLists() {
        Timber.d("[BATTERY] RESET LISTS");
        // The lists are replaced rather than cleared. Any object still holding the old lists keeps
        // the old entries.
        macList = new ArrayList<>();
        addressList = new ArrayList<>();
        showDataOnUIThread();
    }

    /**
     * If the data is refreshed, the values are also updated on the UI thread
     */
    public void showDataOnUIThread() {
        Timber.d("[BATTERY] RUN SHOWDATA ON UI THREAD");
        this.runOnUiThread(new RestartScanRunnable(this));
    }

    /**
     * If the location permission is not allowed (when this call is called), a device notification will show to start the system preferences, where
     * the permissions should be started
     */
    public void showLocationNotification() {
        //show dialog
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.location_title);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.location_button), new BatterySettingsListener(this));
        dialog.setMessage(getString(R.string.location_content));
        dialog.show();
    }

    /**
     * Function to enable the scanning of devices that have a tracer with it.
     */
    public void startScan() {
        Timber.i("[BATTERY] START SCAN");

        //when using battery mode, a scan is not necessary
        if (batteryMode) {
            // In battery mode this returns before any permission or Bluetooth check.
            return;
        }

        //check if the bluetooth permissions are granted
        if (!PermissionUtil.checkPermission(context, PermissionUtil.BLUETOOTH_PERMISSIONS)) {
            // The answer arrives in onRequestPermissionsResult under case 0. That case calls
            // startScan again once the permissions are granted.
            ActivityCompat.requestPermissions(this, PermissionUtil.BLUETOOTH_PERMISSIONS, 0);
            return;
        }

        //when bluetooth is not enabled, ask the user to enable it
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // The result comes back through onActivityResult with RC_BLUETOOTH_ENABLE. That path
            // restarts the scan.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, RC_BLUETOOTH_ENABLE);
            return;
        }

        //startScan
        stopScan();
        // Bluetooth may have been off during onCreate. In that case the scanner was null and is
        // fetched again now that the adapter is enabled.
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        runOnUiThread(new DeferredActionRunnable(this));
        boolean allowed = PermissionUtil.checkLocationPermission(context);
        // Without location permission the dialog is shown and no scan is started.
        if (!allowed) {
            Timber.i("[BATTERY] REQUEST LOCATION");
            showLocationNotification();
        } else {
            // Set before starting so a later stopScan can stop this scan.
            scanning = true;
            Timber.i("[BATTERY] START mV21Scan");
            // Low-power mode, so results can arrive with noticeable delay.
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
            List<ScanFilter> filters = new ArrayList<>();
            // Matches on the manufacturer ID only. The empty data array places no constraint on
            // the payload.
            ScanFilter corTracer = new ScanFilter.Builder().setManufacturerData(0x000d, new byte[]{}).build();
            filters.add(corTracer);
            bluetoothLeScanner.startScan(filters, settings, scanCallback);
        }
    }

    /**
     * Function to stop the scanning for tracers
     */
    public void stopScan() {
        // Only the normal-mode scan started by this activity is stopped here.
        if (!batteryMode) {
            if (scanning && bluetoothLeScanner != null) {
                scanning = false;
                Timber.i("[BATTERY] STOP mV21Scan");
                bluetoothLeScanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * this scancallback is fired when the scan is started.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult scanResult) {
            Timber.e("[BATTERY] On Scan Result");

            //process the scan results
            final BluetoothDevice device = scanResult.getDevice();
            if (device != null) {
                // Only devices named exactly "Cor" or "Corona Tracer" pass, and the match is
                // case-sensitive. A null address or scan record raises the NullPointerException
                // caught below, and that result is dropped.
                try {
                    //only devices that are named Cor or Corona Tracer are processed
                    if (device.getName() != null && device.getName().length() != 0 && (device.getName().contentEquals("Cor") || device.getName().contentEquals("Corona Tracer"))) {
                        // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
                        final String mac = device.getAddress().replace(":", "");

                        //only save unique devices
                        if (!addressList.contains(mac)) {
                            //parse the scanresult into seperate bytes
                            final byte[] value = HelperUtil.parseScanRecord(scanResult.getScanRecord().getBytes());
                            // Index 3 must exist. A short record returns before the address is
                            // recorded, so the same device is tried again on its next
                            // advertisement.
                            if (value == null || value.length <= 3) {
                                return;
                            }
                            // Reads the byte as unsigned. For example, 0x85 gives 133 rather than
                            // -123.
                            final int batteryInfoUnsigned = HelperUtil.byteToUnsignedInt(value[3]);
                            // From here on, further advertisements from this device are ignored
                            // until the lists are reset. The list keeps the first battery value
                            // seen.
                            addressList.add(mac);

                            //the highest bit of the battery byte decides the red or green indication
                            byte batteryByte = value[3];
                            // Bit 7 sets the indication. For example, 0x85 is red and 0x45 is
                            // green. The stored value keeps the flag bit, so a red item with 0x85
                            // shows 133.
                            boolean redIndication = (batteryByte & 0b10000000) != 0;

                            //if the highest bit is set, add a red item, otherwise add a green item
                            if (redIndication) {
                                // Battery code 2 means red and 3 means green. Inserting at index 0
                                // keeps the newest device at the top.
                                macList.add(0, new Tracer(mac, 2, batteryInfoUnsigned));
                                Timber.d("[BATTERY] INDICATION: RED, BATTERY VALUE " + batteryInfoUnsigned);
                            } else {
                                macList.add(0, new Tracer(mac, 3, batteryInfoUnsigned));
                                Timber.d("[BATTERY] INDICATION: GREEN, BATTERY VALUE " + batteryInfoUnsigned);
                            }
                            // Refreshes the screen once for each new device.
                            showDataOnUIThread();
                        }
                    }
                } catch (NullPointerException ignored) {
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            //if the scan fails, restart the scan after a delay
            Timber.e("[BATTERY] Scanning failed, restart scan. Errorcode: " + errorCode);
            // Each failure posts one retry after 10 seconds.
            handler.postDelayed(restartScanRunnable, 10000L);
        }
    };
    //when a scan is failed, this runnable can restart it
    public final Runnable restartScanRunnable = new UiUpdateRunnable(this);
    /**
     * When a broadcast is received, the GUI must be refreshed
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Broadcasts without an action are ignored. Any action other than the list refresh
            // does nothing.
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.bralero.tracerscans.service.ACTION_REFRESH_LIST_DATA":
                    showDataOnUIThread();
                    break;
            }
        }
    };

    /**
     * Object (POJO) for a tracer item that has a mac address, battery image and battery value
     */
    public static class Tracer {

        //objects to store the necessary data for the battery mode objects
        public String address;
        /**
         * List item for one tracer. battery holds the indication code (2 for red, 3 for green),
         * and batteryValue holds the unsigned battery byte.
         */
        public Integer battery;
        public Integer batteryValue;

        public Tracer(final String address, final int battery, final int batteryValue) {
            this.address = address;
            this.battery = battery;
            this.batteryValue = batteryValue;
        }

        public String getAddress() {
            return address;
        }

        public Integer getBatteryValue() {
            return batteryValue;
        }

        public Integer getBattery() {
            return battery;
        }

        @Override
        public String toString() {
            return "[address: " + address + ", battery: " + battery + ", batteryvalue: " + batteryValue + "]";
        }

        @Override
        public boolean equals(final Object obj) {
            // Equality uses the address only, so two items for the same MAC are equal whatever
            // their battery values.
            boolean result;
            if (this == obj) {
                result = true;
            } else if (null == obj || getClass() != obj.getClass()) {
                result = false;
            } else {
                final Tracer tracer = (Tracer) obj;
                // Two items with null addresses are equal.
                result = address != null ? address.equals(tracer.address) : tracer.address == null;
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Built from the address only, matching equals.
            return address != null ? address.hashCode() : 0;
        }
    }
}
