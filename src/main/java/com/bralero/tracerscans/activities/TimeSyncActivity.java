/*
 * Runs a Bluetooth LE scan that finds tracer devices by advertised name and manufacturer id,
 * connects to each one not yet synced, and writes setup bytes and then the current time to it. The
 * GATT callback drives a fixed chain: connect, discover services, read the setup characteristic,
 * write the patched setup value, write the time, then record the device and disconnect. Shared
 * flags (scanning, deviceFound, connecting, scanRequested) and three retry counters gate each
 * step. handleDisconnect resets them so a new scan can pick the next device. Synced addresses are
 * kept in preferences and shown in a list.
 */
package com.bralero.tracerscans.activities;

import app.listeners.CleanActionListener;
import app.listeners.CleanPermissionListener;
import app.listeners.TimeSyncDismissListener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.bluetooth.CTUUID;
import com.bralero.tracerscans.databinding.ActivityTimeSyncBinding;
import com.bralero.tracerscans.model.SyncedTracerList;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PermissionUtil;
import com.bralero.tracerscans.util.PhoneInfoUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import app.adapters.DeferredActionRunnable;
import app.adapters.RestartScanRunnable;
import app.adapters.ScanStepRunnable;
import app.adapters.ScreenNoticeRunnable;
import app.adapters.ScreenTaskRunnable;
import app.adapters.UiRunnable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class TimeSyncActivity extends AppCompatActivity {

    public String phoneType;
    /**
     * Written into byte 3 of the setup value; held as a byte converted from a preference int.
     */
    public byte waitingTime;
    /**
     * Written into byte 8 of the setup value; loaded the same way as waitingTime.
     */
    public byte outputLevel;
    // static variables
    public static final int NONE = 0;
    /**
     * Request code for the Bluetooth permission request; a grant leads back into startScan.
     */
    private static final int REQUEST_BLUETOOTH = 0;
    /**
     * Request code for the location permission; only a denial is acted on in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;
    // Bluetooth related variables
    public ActivityTimeSyncBinding binding;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    /**
     * Holds the connection from connectGatt; handleDisconnect and onDestroy disconnect, close and
     * null it, and the write helpers do nothing while it is null.
     */
    public BluetoothGatt gatt;
    /**
     * Counts reconnects after status 133 disconnects; capped at 5 and reset to 0 once a connection
     * succeeds or handleDisconnect runs.
     */
    public int connectRetries = 0;
    /**
     * Retries of service discovery, up to 5 with a 200 ms pause each.
     */
    public int serviceRetries = 0;
    /**
     * Retries of the setup read, up to 5 with a 200 ms pause each.
     */
    public int readRetries = 0;
    /**
     * True only while an LE scan started by startScan is running; stopScan checks it so a scan is
     * stopped at most once.
     */
    public boolean scanning = false;
    /**
     * Set on the first matching scan result so later results are ignored until handleDisconnect
     * clears it.
     */
    public boolean deviceFound = false;
    /**
     * Guard in connect so a second connectGatt is not issued while one is in progress; cleared by
     * handleDisconnect and before each status 133 retry.
     */
    public boolean connecting = false;
    /**
     * Follows the start/stop button; startScan returns before scanning when it is false, and the
     * callbacks only restart scanning when it is true.
     */
    public boolean scanRequested = false;
    public LayoutInflater inflater;
    public BluetoothDevice device;
    public BluetoothGattCharacteristic setupCharacteristic;
    /**
     * Raw bytes of the setup characteristic as last read; writeWaitingTime patches indices 3, 4, 8
     * and 9, so it needs at least 10 bytes.
     */
    public byte[] setupValue;
    /**
     * Device address with the colons removed, for example "AA:BB:CC:DD:EE:FF" becomes
     * "AABBCCDDEEFF"; set on service discovery and parsed in writeWaitingTime.
     */
    public String macAddress = "";

    public final Handler handler = new Handler();

    public ListView listView;
    public Context context;
    /**
     * The adapter built in updateSyncedList reads this field, so the rows follow whatever list it
     * points to; null when nothing is stored.
     */
    public List<SyncedTracerList.SyncedTracer> tracerList;
    /**
     * Colonless addresses already synced; scan results with these addresses are skipped. Filled
     * from preferences in onCreate and appended after each successful time write.
     */
    public ArrayList<String> syncedAddresses = new ArrayList<>();


    // posted again after a failed scan
    public final Runnable restartScanTask = new ScanStepRunnable(this);
    /**
     * Each step of the sync is started from the previous step's callback, so the order connect,
     * discover, read, write setup, write time is fixed by these methods.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            Timber.d("[TIMESYNC] ON CONNECTION CHANGE WITH STATUS " + status + " AND NEW STATE " + newState);
            // A failed status with a new state other than disconnected falls through both branches
            // and does nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Timber.d("[TIMESYNC] CONNECT CALLBACK");
                    // The same handle connect() stored from connectGatt.
                    TimeSyncActivity.this.gatt = gatt;
                    // Continues in onServicesDiscovered.
                    gatt.discoverServices();

                    // Resetting here means the 5-retry limit counts only failures in a row.
                    connectRetries = 0;

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.d("[TIMESYNC]  GATT SUCCESS, DISCONNECT STATUS: " + status);
                    // Restarts scanning if the user still has it requested.
                    handleDisconnect(true);
                }
            } else {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.d("[TIMESYNC]  DISCONNECT STATUS: " + status);
                    // Only status 133 with a known device is retried; any other failing status
                    // goes straight to handleDisconnect below.
                    boolean gattError = false;
                    if (status == 133) gattError = true;
                    if (gattError && device != null) {
                        // most probably GATT_ERROR with status 133
                        if (connectRetries < 5) {
                            Timber.d("[TIMESYNC]  GATT_ERROR AND HAS DEVICE, GATT DISCONNECT");
                            // Both the callback's handle and the stored one are disconnected and
                            // closed, so no earlier client stays open when the new connectGatt
                            // runs.
                            gatt.disconnect();
                            gatt.close();
                            if (TimeSyncActivity.this.gatt != null) TimeSyncActivity.this.gatt.disconnect();
                            if (TimeSyncActivity.this.gatt != null) TimeSyncActivity.this.gatt.close();
                            if (TimeSyncActivity.this.gatt != null) TimeSyncActivity.this.gatt = null;
                            // connect ignores calls while connecting is true, so it must be
                            // cleared before the retry.
                            connecting = false;
                            connectRetries++;

                            try {
                                // Waits 500 ms on the callback thread before the new connect.
                                TimeUnit.MILLISECONDS.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Timber.d("[TIMESYNC] EVERYTHING HAS BEEN RESET, RETRY TO CONNECT");

                            // Example: the sixth status 133 in a row finds connectRetries at 5,
                            // skips this branch and reaches handleDisconnect, which resets the
                            // counter.
                            connect(TimeSyncActivity.this, device);
                            return;
                        }
                    }

                    Timber.d("[TIMESYNC] ERROR, HANDLE DISCONNECT AND SHOW CONNECTION ERROR");

                    handleDisconnect(true);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Timber.d("[TIMESYNC] ON SERVICES DISCOVERED");
            BluetoothGattService service;
            BluetoothGattCharacteristic characteristic;
            boolean failure = true;

            // Both lookups must succeed; otherwise failure stays true and discovery is retried.
            service = gatt.getService(CTUUID.DEVICE_SERVICE);
            if (service != null) {
                characteristic = service.getCharacteristic(CTUUID.SETUP_CHAR);
                if (characteristic != null) {
                    // device is the one stored by connect; its colonless address is kept for
                    // writeWaitingTime.
                    macAddress = device.getAddress().replace(":", "");
                    setupCharacteristic = characteristic;
                    // The result arrives in onCharacteristicRead.
                    TimeSyncActivity.this.gatt.readCharacteristic(characteristic);
                    failure = false;
                } else { Timber.e("[TIMESYNC] CAN'T FIND SETUP CHARACTERISTIC"); }
            } else { Timber.e("[TIMESYNC] CAN'T FIND DEVICE SERVICE"); }
            if (failure) {
                Timber.d("[TIMESYNC] SERVICES DISCOVERED FAILED");
                // Example: the sixth failure in a row finds serviceRetries at 5, so it disconnects
                // and restarts scanning instead of retrying.
                if (serviceRetries < 5) {
                    serviceRetries++;
                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gatt.discoverServices();
                } else {
                    handleDisconnect(true);
                    serviceRetries = 0;
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            boolean failure = true;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successful read of any other characteristic is treated as a failure and
                // retried.
                if (characteristic.getUuid().equals(CTUUID.SETUP_CHAR)) {
                    Timber.i("[TIMESYNC] ON SETUP CHARACTERISTIC READ");
                    setupValue = characteristic.getValue();

                    // Patches and writes the value back; the outcome arrives in
                    // onCharacteristicWrite.
                    writeWaitingTime();
                    failure = false;
                } else {
                    Timber.e("[TIMESYNC] ERROR READING CHARACTERISTIC STATUS: " + status);
                }
            } else {
                Timber.e("[TIMESYNC] ERROR READING CHARACTERISTIC STATUS: " + status);
            }
            if (failure) {
                Timber.d("[TIMESYNC] READING CHARACTERISTIC FAILED");
                if (readRetries < 5) {
                    readRetries++;
                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Rereads the setup characteristic stored in onServicesDiscovered, not the one
                    // passed to this callback.
                    TimeSyncActivity.this.gatt.readCharacteristic(setupCharacteristic);
                } else {
                    handleDisconnect(true);
                    readRetries = 0;
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Timber.d("[TIMESYNC] ON CHAR WRITE!");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Once the setup value is written, the time is written next.
                if (characteristic.getUuid().equals(CTUUID.SETUP_CHAR)) {
                    writeTime();
                } else if (characteristic.getUuid().equals(CTUUID.TIME_DATE_CHAR)) {
                    Timber.i("[TIMESYNC] ON CHARACTERISTIC DATETIME WRITE SUCCESS");

                    BluetoothDevice device = TimeSyncActivity.this.device;
                    // Reads the stored list, adds this device with the current timestamp and
                    // stores it back, so preferences hold the merged list.
                    SyncedTracerList list = PreferencesUtil.restoreSyncedTracerList(getApplicationContext());
                    if (list == null) list = new SyncedTracerList();
                    String address = device.getAddress().replace(":", "");
                    SyncedTracerList.SyncedTracer tracer = new SyncedTracerList.SyncedTracer(address, HelperUtil.getCurrentDateTimeStamp());

                    list.addTracer(getApplicationContext(), tracer);

                    PreferencesUtil.storeSyncedTracerList(getApplicationContext(), list);

                    // Swaps the list the adapter reads from.
                    tracerList = list.getTracerList();
                    Timber.d("[TIMESYNC] CURRENT LIST SIZE: " + tracerList.size());

                    // Keeps the scan callback from connecting to this device again in this
                    // session.
                    syncedAddresses.add(address);

                    // false here because scanning is restarted further down, after the bonds are
                    // removed and the screen task is posted.
                    handleDisconnect(false);

                    // remove the bonds of paired tracers
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                        for (BluetoothDevice pairedDevice : pairedDevices) {
                            try {
                                // A device with no name throws inside the try and is only logged,
                                // so the loop continues. Names match here by substring, unlike the
                                // exact names in the scan callback.
                                if (pairedDevice.getName().contains("Cor ") || pairedDevice.getName().contains("Corona")) {
                                    Method removeBond = pairedDevice.getClass().getMethod("removeBond", (Class[]) null);
                                    removeBond.invoke(pairedDevice, (Object[]) null);
                                }
                            } catch (Exception e) {
                                Timber.e("[TIMESYNC] Error removing bond: " + e.getLocalizedMessage());
                            }
                        }
                    }

                    // UiRunnable is posted to the UI thread; 200 ms later this thread starts a new
                    // scan only if one is still requested.
                    runOnUiThread(new UiRunnable(TimeSyncActivity.this));
                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (scanRequested) startScan();
                }
            } else {
                // Any failed write ends the connection and restarts scanning if requested.
                Timber.e("[TIMESYNC] ERROR WRITING CHARACTERISTIC STATUS: " + status);
                handleDisconnect(true);
            }
        }
    };

    // callback when device is found
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice foundDevice = result.getDevice();
            if (foundDevice != null) {
                try {
                    // Only the two exact names below are accepted; a null name throws and is
                    // swallowed by the catch.
                    if (foundDevice.getName() != null && foundDevice.getName().length() != 0) {
                        if (foundDevice.getName().contentEquals("Cor") || foundDevice.getName().contentEquals("Corona Tracer")) {
                            String address = foundDevice.getAddress().replace(":", "");
                            // Compared without colons, the same form stored in syncedAddresses.
                            if (!syncedAddresses.contains(address)) {
                                // Stops later results from starting a second connection before
                                // stopScan takes effect.
                                if (!deviceFound) {
                                    deviceFound = true;
                                    stopScan();
                                    connect(TimeSyncActivity.this, foundDevice);
                                }
                            }
                        }
                    }
                } catch (NullPointerException ignore) {

                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Timber.e("[TIMESYNC] Scanning failed, restart scan. Errorcode: " + errorCode);
            // Retries after 10 × 1000 = 10000 ms; onDestroy removes this pending task.
            handler.postDelayed(restartScanTask, 10 * 1000);
        }
    };

    /**
     * Static but works on the given activity's fields; returns without connecting when an attempt
     * is already in progress.
     */
    public static void connect(TimeSyncActivity timeSyncActivity, BluetoothDevice device) {
        if (!timeSyncActivity.connecting) {
            timeSyncActivity.device = device;
            timeSyncActivity.connecting = true;
            try {
                // autoConnect is false and the transport is LE; the outcome arrives in
                // gattCallback.onConnectionStateChange.
                timeSyncActivity.gatt = device.connectGatt(timeSyncActivity.getApplicationContext(), false, timeSyncActivity.gattCallback, BluetoothDevice.TRANSPORT_LE);
            } catch (IllegalArgumentException e) {
                Timber.d("[TIMESYNC] ERROR CONNECT: " + e.getLocalizedMessage());
                if (timeSyncActivity.connecting) {
                    Timber.d("[TIMESYNC] SHOW CONNECTION ERROR, CONNECTING IS TRUE");
                    // Only the immediate exception path posts this notice; later failures come
                    // through the callback.
                    timeSyncActivity.runOnUiThread(new ScreenNoticeRunnable(timeSyncActivity));
                    timeSyncActivity.connecting = false;
                }
            }
        } else {
            Timber.i("[TIMESYNC] CONNECT BUT WE ARE ALREADY CONNECTING THUS WE CANNOT!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onTimeSyncStart reads and toggles the buttons through this binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_time_sync);

        context = this;

        // set the actionbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        listView = findViewById(R.id.timesync_listView);
        inflater = LayoutInflater.from(getApplicationContext());

        // get the synced tracer devices
        SyncedTracerList list = PreferencesUtil.restoreSyncedTracerList(getApplicationContext());
        // Seeds syncedAddresses so devices synced in earlier sessions are skipped by the scan.
        if (list != null && list.getTracerList() != null) {
            tracerList = list.getTracerList();
            for (SyncedTracerList.SyncedTracer tracer : list.getTracerList()) {
                syncedAddresses.add(tracer.getAddress());
            }


        } else tracerList = null;

        // Must run after tracerList is set and listView is found, since it reads both.
        updateSyncedList();

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getString(R.string.toast_ble_not_supported), Toast.LENGTH_SHORT).show();

            // finish does not end onCreate, so the code below still runs; the isFinishing check
            // keeps a second toast from showing.
            finish();
        }

        // make sure the bluetoothadapter is working
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(
                Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (!isFinishing() && bluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.toast_bluetooth_not_supported),
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        runOnUiThread(new ScreenTaskRunnable(this));

        // Null while Bluetooth is off; startScan fetches it again when needed.
        if (bluetoothAdapter != null) this.leScanner = bluetoothAdapter.getBluetoothLeScanner();

        phoneType = PhoneInfoUtil.getPhoneType(context);
        Timber.d("[TIMESYNC] PHONETYPE " + phoneType);

        // onResume repeats these two reads, so values changed in the preferences screen apply to
        // the next device.
        waitingTime = HelperUtil.unsignedIntToByte(PreferencesUtil.getWaitingTimeForTimeSync(context));
        outputLevel = HelperUtil.unsignedIntToByte(PreferencesUtil.getOutputForTimeSync(context));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop BLE scanning
        stopScan();
        // Drops a pending restart from onScanFailed so no scan starts after the activity is gone.
        handler.removeCallbacks(restartScanTask);

        if (gatt != null) {
            // Clears the cached services before disconnecting, as handleDisconnect does.
            refreshGattCache(gatt);
            gatt.disconnect();
        }
        if (gatt != null) gatt.close();
        if (gatt != null) gatt = null;
        if (device != null) device = null;

        connecting = false;
        connectRetries = 0;
        serviceRetries = 0;
        readRetries = 0;

        Runtime.getRuntime().gc();

        finish();
    }

    /**
     * Common teardown after a sync ends, on success or failure: closes the GATT client, clears the
     * device and every flag and counter so the next scan result can connect again. restartScan is
     * false only after a successful time write, where the caller restarts scanning itself.
     */
    public final void handleDisconnect(Boolean restartScan) {
        Timber.d("[TIMESYNC] handleDisconnect");

        if (gatt != null) {
            refreshGattCache(gatt);
            gatt.disconnect();
        }
        if (gatt != null) gatt.close();
        if (gatt != null) gatt = null;
        if (device != null) device = null;

        connecting = false;
        // Lets the next matching scan result trigger connect again.
        deviceFound = false;
        connectRetries = 0;
        serviceRetries = 0;
        readRetries = 0;

        // restart scanning process if requested
        if (restartScan) {
            if (scanRequested) startScan();
        }
    }

    /**
     * Calls the hidden refresh method of BluetoothGatt by reflection; returns false when the call
     * throws or reports false.
     */
    public final boolean refreshGattCache(final BluetoothGatt gatt) {
        boolean result = false;
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null)
            {
                result = (boolean) refresh.invoke(gatt);
            }
        }
        catch (Exception e) {
            Timber.e("An exception occured while refreshing device");
        }
        return result;
    }

    /**
     * Sets a new adapter each call; when the list is null or empty only the info text changes and
     * any earlier adapter stays in place.
     */
    public final void updateSyncedList() {
        TextView infoText = findViewById(R.id.timesync_list_text);
        if (tracerList != null && !tracerList.isEmpty()) {
            Timber.d("[TIMESYNC] CURRENT LIST SIZE: " + tracerList.size());
            // Example: with 3 stored tracers the text is the synced label followed by " 3".
            infoText.setText(getString(R.string.synced) + " " + tracerList.size());
            listView.setAdapter(new ListAdapter() {
                @Override public boolean areAllItemsEnabled() { return false; }
                @Override public boolean isEnabled(int position) { return true; }
                @Override public void registerDataSetObserver(DataSetObserver observer) { }
                @Override public void unregisterDataSetObserver(DataSetObserver observer) { }
                // Reads the field live, so the count follows the current tracerList.
                @Override public int getCount() { return tracerList.size(); }
                @Override public Object getItem(int position) { return tracerList.get(position); }
                @Override public long getItemId(int position) { return position; }
                @Override public boolean hasStableIds() { return false; }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // use your custom layout
                    final View listRow = inflater.inflate(R.layout.content_timesync_list_item, null);
                    SyncedTracerList.SyncedTracer item = tracerList.get(position);
                    TextView macView = listRow.findViewById(R.id.timesync_list_mac);
                    macView.setText(item.getAddress());
                    TextView valueView = listRow.findViewById(R.id.timesync_list_status);
                    // Each row shows the colonless address and the stored sync date string.
                    valueView.setText(item.getSyncdate());
                    return listRow;
                }
                @Override public int getItemViewType(int position) { return position; }
                @Override public int getViewTypeCount() { return 1; }
                @Override public boolean isEmpty() { return false; }
            });
        } else {
            Timber.d("[TIMESYNC] CURRENT LIST SIZE: 0");
            infoText.setText(getString(R.string.timesync_info_text));
        }
    }

    ///////////////////////////////////////////////
    //                 USER EVENTS               //
    ///////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates, so the result of the enable-Bluetooth request in startScan does not
        // itself start a scan.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onRefreshScan(View view) {
        // The confirm action is handled by CleanActionListener; cancel only closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.are_you_sure).setMessage(R.string.timesync_refresh_text).setPositiveButton(R.string.ok_button, new CleanActionListener(this)).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_BLUETOOTH:
                // After a grant startScan runs again and continues into the scan; a denial does
                // nothing.
                if (PermissionUtil.verifyPermissions(grantResults)) startScan();
                break;
            case REQUEST_LOCATION:
                // An empty result array counts as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new DeferredActionRunnable(this));
                }
                // Returns without calling the superclass for this request code.
                return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        waitingTime = HelperUtil.unsignedIntToByte(PreferencesUtil.getWaitingTimeForTimeSync(context));
        outputLevel = HelperUtil.unsignedIntToByte(PreferencesUtil.getOutputForTimeSync(context));

        super.onResume();
    }

    public void onTimeSyncInfo(View view) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(getString(R.string.timesync_info_header));
        alert.setMessage(getString(R.string.timesync_info_text));
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", TimeSyncDismissListener.instance);
        alert.show();
    }

    public void onTimeSyncPreferences(View v) {
        Intent intent = new Intent(getApplicationContext(), TimeSyncPreferencesActivity.class);
        startActivity(intent);
    }

    public void onTimeSyncStart(View v) {
        // scan for a device
        if (binding.timesyncStartButton.getText().equals(getString(R.string.start))) {
            binding.timesyncStartButton.setText(R.string.stop);
            binding.timesyncResetButton.setVisibility(View.GONE);
            scanRequested = true;

            // scanRequested must be true before this call, since startScan returns early
            // otherwise.
            startScan();
        } else {
            binding.timesyncStartButton.setText(R.string.start);
            binding.timesyncResetButton.setVisibility(View.VISIBLE);
            scanRequested = false;

            // Stops only the scan; a connection already in progress finishes its chain, and with
            // scanRequested false it does not restart scanning afterwards.
            stopScan();
        }
    }

    public void showLocationNotification() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.location_title)
                .setPositiveButton(R.string.location_button, new CleanPermissionListener(this));
        builder.setMessage(R.string.location_content);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called only after a successful setup read, so setupValue and macAddress are set. Patches
     * four bytes and writes the whole value back; success leads to writeTime.
     */
    private void writeWaitingTime() {
        Timber.d("[TIMESYNC] WRITE waiting time");
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(CTUUID.DEVICE_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(CTUUID.SETUP_CHAR);
                if (characteristic != null) {
                    byte[] addressBytes = HelperUtil.hexStringToByteArray(macAddress);
                    // Parsed address bytes 4 and 5 go to setup bytes 4 and 9, so the address must
                    // parse to at least 6 bytes.
                    setupValue[3] = waitingTime;
                    setupValue[4] = addressBytes[4];
                    setupValue[8] = outputLevel;
                    setupValue[9] = addressBytes[5];
                    characteristic.setValue(setupValue);
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * Writes the timestamp bytes from HelperUtil to the time characteristic; success in
     * onCharacteristicWrite records the device.
     */
    private void writeTime() {
        Timber.d("[TIMESYNC] WRITE time");
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(CTUUID.DEVICE_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(CTUUID.TIME_DATE_CHAR);
                if (characteristic != null) {
                    characteristic.setValue(HelperUtil.getTimeStampInBytes());
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * With Bluetooth off it asks the user to enable it; without Bluetooth permissions it requests
     * them. Only with both, scanRequested true and location permission granted does an LE scan
     * start.
     */
    public void startScan() {
        Timber.i("[TIMESYNC] START SCAN");
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // prompt the user to turn on bluetooth
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 0 matches REQUEST_BLUETOOTH in value, but this result goes to
            // onActivityResult, not the permission callback.
            startActivityForResult(enableBtIntent, 0);
        } else {
            // check for bluetooth permissions
            if (!PermissionUtil.checkPermission(context, PermissionUtil.BLUETOOTH_PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PermissionUtil.BLUETOOTH_PERMISSIONS, REQUEST_BLUETOOTH);
            } else {
                // if bluetooth is turned on, start scanning
                stopScan();
                if (!scanRequested) return;

                if (gatt != null) {
                    Timber.d("[TIMESYNC] RESTART, REFRESH DEVICE CACHE");
                    // Clears cached services on a client still held from an earlier connection.
                    refreshGattCache(gatt);
                }

                if (PermissionUtil.checkLocationPermission(this.context))
                    Timber.i("[TIMESYNC] HAS LOCATION PERMISSION");
                else
                    Timber.i("[TIMESYNC] NO LOCATION PERMISSION");
                // start the scan
                {
                    // The scanner is null if fetched while Bluetooth was off, so it is fetched
                    // again here.
                    if (leScanner == null) leScanner = bluetoothAdapter.getBluetoothLeScanner();
                    runOnUiThread(new RestartScanRunnable(this));
                    if (PermissionUtil.checkLocationPermission(this.context)) {
                        // Set before the scan starts so stopScan can stop it.
                        this.scanning = true;
                        Timber.i("[TIMESYNC] START mV21Scan");
                        ScanSettings scanSettings;
                        ScanSettings.Builder builder = new ScanSettings.Builder();
                        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);

                        scanSettings = builder.build();
                        List<ScanFilter> filters = new ArrayList<>();

                        ScanFilter.Builder filterBuilder = new ScanFilter.Builder();

                        // corona manufacturer id: 0x000d
                        filterBuilder.setManufacturerData(13, new byte[]{});
                        filters.add(filterBuilder.build());

                        // Results arrive in scanCallback.onScanResult, failures in onScanFailed.
                        if (leScanner != null) leScanner.startScan(filters, scanSettings, scanCallback);
                    } else {
                        Timber.i("[TIMESYNC] REQUEST LOCATION");
                        // Without location permission no scan starts; the dialog is shown instead.
                        showLocationNotification();
                    }
                }
            }
        }
    }

    public void stopScan() {
        // Clearing scanning first makes repeated calls do nothing.
        if (scanning && leScanner != null) {
            scanning = false;
            Timber.i("[TIMESYNC] HANDLER STOP mV21Scan");
            leScanner.stopScan(scanCallback);
        }
    }
}
