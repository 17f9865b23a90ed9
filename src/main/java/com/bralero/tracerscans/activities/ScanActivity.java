/*
 * Connects over Bluetooth LE to a device whose address comes from a "mac" extra or from the
 * barcode scanner. It reads the device's firmware, clock (on some firmware only), battery and
 * setup characteristics, and may write setup and time. It then downloads a data block through
 * notifications and stores the device as a transponder in preferences. Control runs through
 * gattCallback: each completed read or write issues at most one next request, so the steps run one
 * after another. Public fields such as gatt, connecting, the retry counters and the download
 * buffer carry state between callbacks and are cleared by resetConnection. Failures end in
 * resetConnection followed by showConnectionError.
 */
package com.bralero.tracerscans.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.bluetooth.CTUUID;
import com.bralero.tracerscans.databinding.ActivityScanBinding;
import com.bralero.tracerscans.model.TransponderList;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PermissionUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import app.adapters.DeferredActionRunnable;
import app.adapters.PermissionDeniedRunnable;
import app.adapters.ScanStepRunnable;
import app.adapters.ScreenTaskRunnable;
import app.adapters.TaskRunnable;
import app.adapters.UiUpdateRunnable;

import callbacks.ScanResultCallback;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * All state lives in public fields. The helper runnables and ScanResultCallback are handed this
 * activity, and the fields are written both from the UI thread and from gattCallback.
 */
public class ScanActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE = 0;

    // Bluetooth attributes
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Target of the current connection. The status-133 retry reconnects to it, and saveTransponder
     * records its address. resetConnection sets it to null.
     */
    public BluetoothDevice device;
    /**
     * Set by connectDevice and replaced with the connected client in onConnectionStateChange. Most
     * callback steps look up services through this field rather than through the callback's own
     * gatt argument.
     */
    public BluetoothGatt gatt;

    // Activity result launchers
    public ActivityResultLauncher<Intent> scannerLauncher;

    /**
     * mac is the raw input from the extra or the scanner, and podAddress is the colon form used
     * for connecting. firmwareVersion and scanDelay are filled from reads and saved with the
     * transponder. scanDelay holds setup byte 3 as a decimal string, such as "100".
     */
    public String mac = "", podAddress = "", firmwareVersion = "", scanDelay = "";
    /**
     * setupData is the raw setup value read from the device and is changed in place before a
     * rewrite. downloadBuffer receives the notified data and is stored with the transponder only
     * when loggedIn.
     */
    public byte[] setupData, downloadBuffer;
    /**
     * connectRetries caps status-133 reconnects at 5, discoveryRetries caps rediscoveries at 5,
     * and readRetries caps re-reads at 3. timeOffset stays 0 unless the clock read finds an offset
     * above 21600.
     */
    public int batteryLevel = 0, timeOffset = 0, connectRetries = 0, discoveryRetries = 0, readRetries = 0;
    /**
     * Once transponderSaved is true, showConnectionError does nothing. timeWritten lets a setup
     * write start the time or notification step only once per connection.
     */
    public boolean transponderSaved=false, timeWritten=false, hasMacExtra=false, loggedIn=false, resetScanInterval=false;
    /**
     * downloadLength starts at -1, so it cannot equal receivedLength before a header packet sets
     * it.
     */
    public int downloadLength = -1, receivedLength = 0;
    public Context context;
    /**
     * While true, connectDevice refuses a second attempt. It is cleared by resetConnection, by
     * showConnectionError and by the status-133 retry path.
     */
    public boolean connecting = false;
    public ActivityScanBinding binding;

    /**
     * The launcher is registered during construction; the Activity Result API requires
     * registration before the activity reaches STARTED. Scanner results are handed to
     * ScanResultCallback together with this activity.
     */
    public ScanActivity() {
        scannerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ScanResultCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scan);
        // A stored password that is non-null and non-empty counts as logged in. loggedIn decides
        // whether the setup check, time write and download take place, or whether the transponder
        // is saved right after the setup read.
        loggedIn = PreferencesUtil.getPassword(this) != null && !"".contentEquals(PreferencesUtil.getPassword(this));
        // When true, a setup write is followed by a second setup write that sets the scan delay
        // byte to 100, unless the device already reports 100.
        resetScanInterval = PreferencesUtil.getResetScanInterval(this);
        Timber.d("[SCANACTIVITY] IS LOGGED IN IS:" + loggedIn + " RESET SCAN INTERVAL IS: " + resetScanInterval);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Kept so the preference and permission helpers can be called from GATT callbacks, which
        // run outside the activity's own methods.
        context = this;

        // Verify that BLE is supported
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getString(R.string.toast_ble_not_supported), Toast.LENGTH_SHORT).show();
            // finish() only schedules closing and onCreate keeps running, which is why the adapter
            // check below also tests isFinishing().
            finish();
        }

        // Initializes a Bluetooth adapter
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null manager leaves bluetoothAdapter null, and the next check handles that case.
        if (bluetoothManager != null) bluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device
        if (!isFinishing() && bluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.toast_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }

        // A MAC address was passed in, let's proceed directly with connection
        if (getIntent().hasExtra("mac") && !(mac = getIntent().getStringExtra("mac")).equals("")) {
            checkBluetoothPermissions();
            hasMacExtra = true;
            if (PermissionUtil.checkPermission(context, PermissionUtil.BLUETOOTH_PERMISSIONS)) startConnectionFromMac();
        }

        // Nothing received so let's launch the scanner
        if (!hasMacExtra) {
            checkBluetoothPermissions();
            hasMacExtra = false;
            // The scanner's result goes to the ScanResultCallback registered in the constructor.
            scannerLauncher.launch(new Intent(this, BarcodeScannerActivity.class));
        }
    }

    /**
     * Start button handler: checks permissions again and relaunches the barcode scanner. Unlike
     * the launch in onCreate, it does not wait for the permission result.
     */
    public void onStartScan(View view) {
        checkBluetoothPermissions();
        hasMacExtra = false;
        scannerLauncher.launch(new Intent(this, BarcodeScannerActivity.class));
    }

    /**
     * Reconnects to the podAddress left by the previous attempt. If that address is shorter than
     * 12 characters, connectToPodAddress goes to showGenericError, which returns to MainActivity.
     */
    public void onRetry(View view) {
        binding.scanStartBtn.setVisibility(View.GONE);
        binding.scanRetryBtn.setVisibility(View.GONE);
        binding.downloadProgress.setVisibility(View.GONE);
        if (binding.scanDownloadAnimation.isAnimating()) binding.scanDownloadAnimation.pauseAnimation();
        binding.scanDownloadAnimation.setVisibility(View.GONE);
        binding.scanTitleText.setText(getString(R.string.connecting));
        connectToPodAddress();
    }

    /**
     * Clears the activities above MainActivity and passes result as the "scanned" extra. The error
     * and back paths pass 2.
     */
    public final void openMainActivity(Integer result) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task, this one
        // included, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("scanned", result);
        startActivity(intent);
    }
    /**
     * Turns mac into podAddress and starts connecting, or shows the try-again state with the start
     * button. An empty or null mac also shows a cancelled toast.
     */
    public final void startConnectionFromMac() {
        if (mac == null || mac.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.scan_cancelled), Toast.LENGTH_LONG).show();
            binding.scanTitleText.setText(getString(R.string.try_again));
            binding.scanStartBtn.setVisibility(View.VISIBLE);
            binding.scanRetryBtn.setVisibility(View.GONE);
            binding.downloadProgress.setVisibility(View.GONE);
            binding.scanDownloadAnimation.setVisibility(View.GONE);
            if (binding.scanDownloadAnimation.isAnimating()) binding.scanDownloadAnimation.pauseAnimation();
            return;
        }

        binding.scanStartBtn.setVisibility(View.GONE);
        binding.downloadProgress.setVisibility(View.GONE);
        binding.scanDownloadAnimation.setVisibility(View.GONE);
        if (binding.scanDownloadAnimation.isAnimating()) binding.scanDownloadAnimation.pauseAnimation();
        binding.scanTitleText.setText(getString(R.string.connecting));

        // Input that already holds colons is used as the address unchanged, for example
        // "AA:BB:CC:DD:EE:FF".
        if (mac.contains(":")) {
            podAddress = mac;
        } else if (mac.matches(".*[A-Za-z].*") && mac.matches(".*[0-9].*") && mac.matches("[A-Za-z0-9]*")) {
            podAddress = HelperUtil.convertIDToMac(mac);
            Timber.d("[SCANACTIVITY]  POD ADDRESS IS: " + podAddress);
        }

        // An empty podAddress here means no usable address was produced, and the start button is
        // shown again.
        if (!podAddress.equals("")) {
            connectToPodAddress();
        } else {
            binding.scanTitleText.setText(getString(R.string.try_again));
            binding.scanStartBtn.setVisibility(View.VISIBLE);
            binding.scanRetryBtn.setVisibility(View.GONE);
            binding.downloadProgress.setVisibility(View.GONE);
            binding.scanDownloadAnimation.setVisibility(View.GONE);
            if (binding.scanDownloadAnimation.isAnimating()) binding.scanDownloadAnimation.pauseAnimation();
        }
    }
    /**
     * Called from onDestroy and showGenericError; drops the GATT connection through
     * resetConnection before the GC request.
     */
    public final void cleanUp() {
        resetConnection();
        Runtime.getRuntime().gc();
    }

    /**
     * The connecting flag makes this a no-op while an attempt is open. The status-133 retry clears
     * the flag before calling again.
     */
    public final void connectDevice(BluetoothDevice dev) {
        if (connecting) {
            Timber.i("[SCANACTIVITY] RECONNECT BUT WE ARE ALREADY CONNECTING THUS WE CANNOT!");
            return;
        }
        device = dev;
        runOnUiThread(() -> binding.scanTitleText.setText(getString(R.string.connecting)));
        connecting = true;
        try {
            // autoConnect false makes a direct connection attempt, and TRANSPORT_LE forces the LE
            // transport. The outcome arrives in gattCallback.onConnectionStateChange, not as a
            // return value.
            gatt = dev.connectGatt(getApplicationContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (IllegalArgumentException ex) {
            Timber.d("[SCANACTIVITY] ERROR CONNECT: " + ex.getLocalizedMessage());
            showConnectionError();
        }
    }

    /**
     * The length check only rejects strings under 12 characters. getRemoteDevice does the strict
     * validation and throws IllegalArgumentException for a malformed address, such as
     * "AA:BB:CC:DD:EE:GG", which leads to the invalid-address toast.
     */
    public final void connectToPodAddress() {
        if (podAddress == null || podAddress.length() < 12) {
            showGenericError();
            return;
        }
        BluetoothDevice device;
        try {
            device = bluetoothAdapter.getRemoteDevice(podAddress);
        } catch (Exception e) {
            Timber.d("[SCANACTIVITY] GET REMOTE DEVICE FAILED : " + e.getLocalizedMessage());
            Toast.makeText(this, getString(R.string.invalid_mac_entered), Toast.LENGTH_LONG).show();
            binding.scanTitleText.setText(getString(R.string.try_again));
            binding.scanStartBtn.setVisibility(View.VISIBLE);
            binding.scanRetryBtn.setVisibility(View.GONE);
            binding.downloadProgress.setVisibility(View.GONE);
            binding.scanDownloadAnimation.setVisibility(View.GONE);
            if (binding.scanDownloadAnimation.isAnimating()) binding.scanDownloadAnimation.pauseAnimation();
            return;
        }

        if (device == null) {
            Timber.d("[SCANACTIVITY] GET REMOTE DEVICE FAILED, RETURN");
            showGenericError();
        } else {
            connectDevice(device);
        }
    }

    /**
     * Unlike showConnectionError, this ends the scan: it closes the connection and returns to
     * MainActivity with result 2.
     */
    public final void showGenericError() {
        Toast.makeText(this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show();
        cleanUp();
        openMainActivity(2);
    }

    /**
     * When permissions are missing, it only requests them with code 0 and returns. The
     * enable-Bluetooth prompt is reached on a later call, once the permissions are held. Both
     * results come back with code 0.
     */
    public final void checkBluetoothPermissions(){
        if (!PermissionUtil.checkPermission(context, PermissionUtil.BLUETOOTH_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PermissionUtil.BLUETOOTH_PERMISSIONS, 0);
            return;
        }

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 0);
        }
    }

    /**
     * Does nothing once the transponder is saved, so a disconnect after a successful save shows no
     * error. When an attempt is open, it first posts TaskRunnable and clears connecting;
     * UiUpdateRunnable is posted in either case.
     */
    public final void showConnectionError() {
        if (!transponderSaved) {
            if (connecting) {
                Timber.d("[SCANACTIVITY] SHOW CONNECTION ERROR, CONNECTING IS TRUE");
                runOnUiThread(new TaskRunnable(this));
                connecting = false;
            }
            Timber.d("[SCANACTIVITY] SHOW CONNECTION ERROR, CONNECTING IS FALSE, SHOW FINISH BUTTON CLICKED");
            runOnUiThread(new UiUpdateRunnable(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the enable-Bluetooth request from checkBluetoothPermissions. On success the
        // start button is shown so the user can scan again; other results leave the screen as it
        // is.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                binding.scanTitleText.setText(getString(R.string.try_again));
                binding.scanStartBtn.setVisibility(View.VISIBLE);
                binding.scanRetryBtn.setVisibility(View.GONE);
                binding.downloadProgress.setVisibility(View.GONE);
                binding.scanDownloadAnimation.setVisibility(View.GONE);
                if (binding.scanDownloadAnimation.isAnimating()) binding.scanDownloadAnimation.pauseAnimation();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        openMainActivity(2);
    }
    /**
     * cleanUp disconnects and closes the gatt so the connection does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanUp();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 0 is the request from checkBluetoothPermissions. When every permission is granted,
        // the try-again state is shown; a denial changes nothing on screen.
        if (requestCode == 0) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                binding.scanTitleText.setText(getString(R.string.try_again));
                binding.scanStartBtn.setVisibility(View.VISIBLE);
                binding.scanRetryBtn.setVisibility(View.GONE);
                binding.downloadProgress.setVisibility(View.GONE);
                binding.scanDownloadAnimation.setVisibility(View.GONE);
                if (binding.scanDownloadAnimation.isAnimating()) binding.scanDownloadAnimation.pauseAnimation();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called from the callback thread, either after the setup read when not logged in or when the
     * download is complete. It appends to the stored list, removes matching bonds, then marks the
     * save and posts UI work.
     */
    public final void saveTransponder(BluetoothDevice dev) {
        // Restore the transponderList
        TransponderList transponderList = PreferencesUtil.restoreTransponderList(getApplicationContext());
        // With no stored list yet, a new empty list is started.
        if (transponderList == null) {
            transponderList = new TransponderList();
        }

        // Save a transponder to the model
        TransponderList.Transponder transponder = new TransponderList.Transponder(dev.getAddress(), batteryLevel);
        // The transponder takes the values gathered during this connection: battery from the
        // battery read, firmwareVersion, scanDelay from setup byte 3, and timeOffset (still 0
        // unless the clock read set it).
        transponder.setLastConnected(HelperUtil.getCurrentDateTimeStamp());
        transponder.setFirmware(firmwareVersion);
        transponder.setScanDelay(scanDelay);
        transponder.setTimeOffset(timeOffset);
        // Tracer data is attached only for a logged-in user with a started download. The
        // not-logged-in path reaches here with downloadBuffer still null.
        if (loggedIn && downloadBuffer != null) {
            transponder.setTracerData(downloadBuffer);
        }
        // addTransponder receives a context, and the whole list is then written back with
        // storeTransponderList.
        transponderList.addTransponder(getApplicationContext(), transponder);
        PreferencesUtil.storeTransponderList(getApplicationContext(), transponderList);

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice bondedDevice : bondedDevices) {
                try {
                    // Matching uses contains on getName(). A bonded device whose name is null
                    // throws inside the try and is only logged, so the loop goes on to the next
                    // device.
                    if (bondedDevice.getName().contains("Cor ") || bondedDevice.getName().contains("Corona")) {
                        // removeBond is not public API on BluetoothDevice, so it is looked up and
                        // invoked by reflection. A missing method throws, and the throw is caught
                        // below.
                        Method method = bondedDevice.getClass().getMethod("removeBond", (Class[]) null);
                        method.invoke(bondedDevice, (Object[]) null);
                    }
                } catch (Exception ex) {
                    Timber.e("[SCANACTIVITY] Error removing bond: " + ex.getLocalizedMessage());
                }
            }
        }
        // Set before the UI runnable is posted, so any later showConnectionError from a disconnect
        // is ignored.
        transponderSaved = true;
        runOnUiThread(new ScreenTaskRunnable(this));
    }

    /**
     * Disconnects and closes the gatt, then clears the device, the connecting and timeWritten flags
     * and the connect and discovery retry counters. readRetries is reset by the read path itself.
     */
    public final void resetConnection() {
        // refresh is not public BluetoothGatt API and is reached by reflection before
        // disconnecting. A missing method throws NoSuchMethodException, which is only logged, and
        // the disconnect still runs.
        Timber.d("[SCANACTIVITY] handleDisconnect");
        if (gatt != null) {
            Timber.d("[SCANACTIVITY] REFRESH DEVICE CACHE");
            if (gatt != null) {
                try {
                    Method refreshMethod = gatt.getClass().getMethod("refresh");
                    if (refreshMethod != null) {
                        refreshMethod.invoke(gatt);
                    }
                } catch (Exception ex) {
                    Timber.e("[SCANACTIVITY] An exception occured while refreshing device");
                }
            }
            gatt.disconnect();
        }
        // close releases the client after disconnect. The field is then nulled so no later step
        // uses a closed gatt.
        if (gatt != null) gatt.close();
        if (gatt != null) gatt = null;
        if (device != null) device = null;
        connecting = false;
        timeWritten = false;
        connectRetries = 0;
        discoveryRetries = 0;
    }

    /**
     * Static helper that takes the activity so it can reset and report errors. It is called from
     * the setup-write and time-write callbacks to start the download.
     */
    public static void requestDownloadNotifications(ScanActivity activity, BluetoothGatt gatt) {
        Timber.i("[SCANACTIVITY] REQUEST DOWNLOAD NOTIFICATIONS BY WRITING TO CHARACTERISTIC");
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(CTUUID.DEVICE_SERVICE);
            if (service != null) {
                characteristic = service.getCharacteristic(CTUUID.DATA_DOWNLOAD_CHAR);
                if (characteristic != null) {
                    descriptor = characteristic.getDescriptor(CTUUID.DATA_DOWNLOAD_DESCRIPTOR);
                    // A missing service or characteristic ends the call without a write or an
                    // error. Only a missing descriptor resets the connection and shows the error.
                    if (descriptor != null) {
                        // ENABLE_NOTIFICATION_VALUE tells the device to send notifications. The
                        // write completes in onDescriptorWrite, which enables local delivery and
                        // sends the data request.
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        // Now writing to descriptor
                        gatt.writeDescriptor(descriptor);
                        Timber.i("[SCANACTIVITY] WRITE TO DESCRIPTOR!");
                    } else {
                        Timber.i("[SCANACTIVITY] DESCIPTOR NOT FOUND!!");
                        activity.resetConnection();
                        activity.showConnectionError();
                    }
                }
            }
        }
    }

    // Reads firmware, time, battery and setup, writes setup and time, then downloads the tracer data
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // The status argument is ignored; only the presence of the device info service and the
        // firmware characteristic counts. Reading the firmware starts the read chain in
        // onCharacteristicRead.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Timber.d("[SCANACTIVITY] ON SERVICES DISCOVERED");
            BluetoothGattCharacteristic firmwareCharacteristic;

            boolean failed = true;
            BluetoothGattService service = gatt.getService(CTUUID.DEVICE_INFO_SERVICE);
            if (service != null) {
                firmwareCharacteristic = service.getCharacteristic(CTUUID.FIRMWARE_CHAR);
                if (firmwareCharacteristic != null) {
                    Timber.d("[SCANACTIVITY] ON SERVICES DISCOVERED, GO TO READ FIRMWARE CHARACTERISTIC");
                    gatt.readCharacteristic(firmwareCharacteristic);
                    failed = false;
                } else {
                    Timber.e("[SCANACTIVITY] CAN'T FIND FIRMWARE CHARACTERISTIC");
                }
            } else {
                Timber.e("[ScanActivity] CAN'T FIND DEVICE INFO SERVICE");
            }

            if (failed) {
                Timber.d("[SCANACTIVITY] SERVICES DISCOVERED FAILED");
                // Up to 5 rediscoveries, each after a 200 ms sleep on the callback thread.
                // Example: at discoveryRetries 5 a further failure resets the connection and shows
                // the error.
                if (discoveryRetries < 5) {
                    discoveryRetries++;
                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace(); // Just ignore
                    }
                    gatt.discoverServices();
                } else {
                    resetConnection();
                    showConnectionError();
                    discoveryRetries = 0;
                }
            }
        }

        // The status is ignored. Only a descriptor of the download characteristic leads to the
        // data request; other descriptors do nothing.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();

            // Enable the download notifications and request the data
            if (characteristic.getUuid().equals(CTUUID.DATA_DOWNLOAD_CHAR)) {
                // The descriptor write only told the device to notify.
                // setCharacteristicNotification makes the local stack deliver those notifications
                // to onCharacteristicChanged.
                gatt.setCharacteristicNotification(characteristic, true);
                Timber.i("[SCANACTIVITY] ONDESCRIPTORWRITE");

                BluetoothGattCharacteristic setupCharacteristic;

                BluetoothGattService service = gatt.getService(CTUUID.DEVICE_SERVICE);
                if (service != null) {
                    setupCharacteristic = service.getCharacteristic(CTUUID.SETUP_CHAR);
                    if (setupCharacteristic != null) {
                        // A preference of 0 already means all data. The firmware check below can
                        // force 0 whatever the preference holds.
                        int daysToExport = PreferencesUtil.getDaysToExport(context);
                        // Firmware 0.x.11 - 0.x.13 (x >= 4) always requests all data
                        String firmwareMajor = firmwareVersion.substring(0, 1);
                        String firmwareMinor = firmwareVersion.substring(2, 3);
                        String firmwarePatch = firmwareVersion.substring(4, Math.min(6, firmwareVersion.length())).trim();
                        // Worked example: "0.4.12" gives parts 0, 4 and "12", so it matches and
                        // every record is requested. "0.3.12" (minor < 4) or "0.4.14" (patch > 13)
                        // keep the preferred day count. The version string must hold a digit at
                        // index 0, a digit at index 2 and at least five characters.
                        if (Integer.parseInt(firmwareMajor) == 0 && Integer.parseInt(firmwareMinor) >= 4
                            && Integer.parseInt(firmwarePatch) >= 11 && Integer.parseInt(firmwarePatch) <= 13) {
                            daysToExport = 0;
                        }
                        Timber.i("[SCANACTIVITY] WRITE REQUEST DATA CHARACTERISTIC, PREFERRED DAYS IS " + daysToExport);
                        // The 10-byte request holds two fixed leading bytes, a 4-byte start time
                        // in positions 2 to 5 (all zero for every record) and 0xFF in positions 6
                        // to 9.
                        byte[] payload = new byte[10];
                        payload[0] = (byte) 0x0A;
                        payload[1] = (byte) 0x00;
                        if (daysToExport == 0) {
                            Timber.i("[SCANACTIVITY] WRITE REQUEST DATA CHARACTERISTIC - ALL DATA");
                            payload[2] = (byte) 0x00;
                            payload[3] = (byte) 0x00;
                            payload[4] = (byte) 0x00;
                            payload[5] = (byte) 0x00;
                        } else {
                            Timber.i("[SCANACTIVITY] WRITE REQUEST DATA CHARACTERISTIC - PREFERRED DATA");
                            // The four bytes are copied in the order the helper returns them.
                            byte[] byteTime = HelperUtil.getTimeStampPreferredDaysAgoInBytes(daysToExport);
                            payload[2] = byteTime[0];
                            payload[3] = byteTime[1];
                            payload[4] = byteTime[2];
                            payload[5] = byteTime[3];
                        }
                        payload[6] = (byte) 0xFF;
                        payload[7] = (byte) 0xFF;
                        payload[8] = (byte) 0xFF;
                        payload[9] = (byte) 0xFF;
                        setupCharacteristic.setValue(payload);
                        // Its completion arrives in onCharacteristicWrite as a SETUP_CHAR write.
                        // There, timeWritten is already true and scanDelay is either "100" or not
                        // being reset, so no further request is issued.
                        gatt.writeCharacteristic(setupCharacteristic);
                    }
                }
            }
        }

        // A successful connect starts service discovery. A clean disconnect only resets. Status
        // 133 on disconnect retries the connection. Any other failed disconnect resets and shows
        // the error.
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            Timber.d("[SCANACTIVITY] ON CONNECTION CHANGE WITH STATUS "  + status + " AND NEW STATE " + newState);
            boolean showError = true;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    runOnUiThread(new ScanStepRunnable(ScanActivity.this));
                    Timber.d("[SCANACTIVITY] CONNECT CALLBACK");
                    // The connected client replaces the field, which later steps use for service
                    // lookups.
                    ScanActivity.this.gatt = gatt;
                    gatt.discoverServices();
                    // Reaching the connected state clears the 133 retry count, so a later 133 gets
                    // a fresh 5 tries.
                    connectRetries = 0;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.d("[SCANACTIVITY]  GATT SUCCESS, DISCONNECT STATUS: "  + status);
                    // A disconnect with GATT_SUCCESS resets state without showing an error.
                    resetConnection();
                }
            } else {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.d("[SCANACTIVITY]  DISCONNECT STATUS: "  + status);
                    // Status 133 with a known device and fewer than 5 retries closes both the
                    // callback's client and the field's client. It clears connecting so
                    // connectDevice is not blocked, waits 500 ms and reconnects. Example:
                    // connectRetries going from 4 to 5 still retries; the next 133 shows the
                    // error.
                    if (status == 133) {
                        if ((device != null) && (connectRetries < 5)) {
                            Timber.d("[SCANACTIVITY]  GATT_ERROR AND HAS DEVICE, GATT DISCONNECT");
                            gatt.disconnect();
                            gatt.close();
                            if (ScanActivity.this.gatt != null) ScanActivity.this.gatt.disconnect();
                            if (ScanActivity.this.gatt != null) ScanActivity.this.gatt.close();
                            showError = false;
                            if (ScanActivity.this.gatt != null) ScanActivity.this.gatt = null;
                            connecting = false;
                            connectRetries++;
                            try {
                                TimeUnit.MILLISECONDS.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace(); // Just ignore
                            }
                            Timber.d("[SCANACTIVITY] EVERYTHING HAS BEEN RESET, RETRY TO CONNECT");
                            connectDevice(device);
                        }
                    }
                    // Reached for non-133 failures, and for 133 once retries run out or the device
                    // is null.
                    if (showError) {
                        Timber.d("[SCANACTIVITY] ERROR, HANDLE DISCONNECT AND SHOW CONNECTION ERROR");
                        resetConnection();
                        showConnectionError();
                    }
                }
            }
        }

        // Drives the write half of the chain: setup check, then an optional scan-interval rewrite,
        // then the time write or the notification request. A setup write can arrive up to three
        // times per connection, and timeWritten lets only one of them move on to the time step.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Timber.d("[SCANACTIVITY] ON CHAR WRITE!");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().equals(CTUUID.SETUP_CHAR)) {
                    // Example: with resetScanInterval true and scanDelay "250", setup is
                    // rewritten. scanDelay "100", or resetScanInterval false, goes straight to the
                    // time step.
                    if (resetScanInterval && !scanDelay.equals("100")) {
                        Timber.d("[SCANACTIVITY] writeSetupCharacteristic!");
                        Timber.d("[SCANACTIVITY] WRITE setup");
                        BluetoothGattCharacteristic setupCharacteristic;

                        BluetoothGatt connectedGatt = ScanActivity.this.gatt;
                        if (connectedGatt != null) {
                            BluetoothGattService service = connectedGatt.getService(CTUUID.DEVICE_SERVICE);
                            if (service != null) {
                                setupCharacteristic = service.getCharacteristic(CTUUID.SETUP_CHAR);
                                if (setupCharacteristic != null) {
                                    // First reset the scanDelay text
                                    scanDelay = "100";
                                    // And now we reset the scan interval
                                    byte[] macBytes = HelperUtil.hexStringToByteArray(podAddress.replace(":", ""));
                                    setupData[3] = HelperUtil.unsignedIntToByte(100);
                                    setupData[4] = macBytes[4];
                                    setupData[9] = macBytes[5];
                                    setupCharacteristic.setValue(setupData);
                                    ScanActivity.this.gatt.writeCharacteristic(setupCharacteristic);
                                }
                            }
                        }
                    } else {
                        // Guards against the later setup write that carries the data request,
                        // which would otherwise start the time step a second time.
                        if (!timeWritten) {
                            timeWritten = true;
                            // With a limited-time preference set, the clock is not written and
                            // notifications are requested at once. Otherwise the time is written
                            // first, and its write callback requests them.
                            if (PreferencesUtil.getLimitedTime(context) != null) {
                                requestDownloadNotifications(ScanActivity.this, gatt);
                                Timber.d("[SCANACTIVITY] requestDownloadNotifications!");
                            } else {
                                Timber.d("[SCANACTIVITY] WRITE time");
                                BluetoothGattCharacteristic timeCharacteristic;

                                BluetoothGatt connectedGatt = ScanActivity.this.gatt;
                                if (connectedGatt != null) {
                                    BluetoothGattService service = connectedGatt.getService(CTUUID.DEVICE_SERVICE);
                                    if (service != null) {
                                        timeCharacteristic = service.getCharacteristic(CTUUID.TIME_DATE_CHAR);
                                        if (timeCharacteristic != null) {
                                            timeCharacteristic.setValue(HelperUtil.getTimeStampInBytes());
                                            ScanActivity.this.gatt.writeCharacteristic(timeCharacteristic);
                                        }
                                    }
                                }
                                Timber.d("[SCANACTIVITY] writeTimeCharacteristic!");
                            }
                        }
                    }
                } else if (characteristic.getUuid().equals(CTUUID.TIME_DATE_CHAR)) {
                    Timber.i("[SCANACTIVITY] ON CHARACTERISTIC DATETIME WRITE SUCCESS");
                    requestDownloadNotifications(ScanActivity.this, gatt);
                }
            } else {
                // A failed write is logged and no next request is issued from here.
                Timber.e("[SCANACTIVITY] ERROR WRITING CHARACTERISTIC STATUS: " + status);
            }
        }

        // Read chain: firmware, then the clock (certain firmware only), then battery, then setup.
        // Each successful read issues the next read on the callback's gatt, looking up services
        // through the activity's gatt. A failed step sets handleDisconnect for the retry logic at
        // the end.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic;

            // Set when a step fails; the read is then retried or the connection dropped
            boolean handleDisconnect = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().equals(CTUUID.FIRMWARE_CHAR)) {
                    // Read as a string from offset 0. Both this method and onDescriptorWrite later
                    // parse it by fixed character positions.
                    firmwareVersion = characteristic.getStringValue(0);
                    Timber.i("[SCANACTIVITY] ON FIRMWARE CHARACTERISTIC READ, VALUE IS:%s", firmwareVersion);

                    // Pods on fw 0.x.11 - 0.x.13 (x >= 4) read the time first, others go to the battery
                    String firmwareMajor = firmwareVersion.substring(0, 1);
                    String firmwareMinor = firmwareVersion.substring(2, 3);
                    String firmwarePatch = firmwareVersion.substring(4, Math.min(6, firmwareVersion.length())).trim();
                    if (Integer.parseInt(firmwareMajor) == 0 && Integer.parseInt(firmwareMinor) >= 4
                            && Integer.parseInt(firmwarePatch) >= 11 && Integer.parseInt(firmwarePatch) <= 13) {
                        BluetoothGatt connectedGatt = ScanActivity.this.gatt;
                        if (connectedGatt != null) {
                            BluetoothGattService service = connectedGatt.getService(CTUUID.DEVICE_SERVICE);
                            if (service != null) {
                                bluetoothGattCharacteristic = service.getCharacteristic(CTUUID.TIME_DATE_CHAR);
                                if (bluetoothGattCharacteristic != null) {
                                    Timber.d("[SCANACTIVITY] ON FIRMWARE READ, GO TO READ TIMEDATE CHARACTERISTIC");
                                    gatt.readCharacteristic(bluetoothGattCharacteristic);
                                } else {
                                    Timber.e("[ScanActivity] CAN'T FIND DATETIME CHARACTERISTIC");
                                    handleDisconnect = true;
                                }
                            } else {
                                Timber.e("[ScanActivity] CAN'T FIND DEVICE SERVICE");
                                handleDisconnect = true;
                            }
                        }
                    } else {
                        BluetoothGatt connectedGatt = ScanActivity.this.gatt;
                        if (connectedGatt != null) {
                            BluetoothGattService service = connectedGatt.getService(CTUUID.BATTERY_SERVICE);
                            if (service != null) {
                                bluetoothGattCharacteristic = service.getCharacteristic(CTUUID.BATTERY_LEVEL_CHAR);
                                if (bluetoothGattCharacteristic != null) {
                                    Timber.d("[SCANACTIVITY] ON FIRMWARE READ, GO TO READ BATTERY CHARACTERISTIC");
                                    gatt.readCharacteristic(bluetoothGattCharacteristic);
                                } else {
                                    Timber.e("[ScanActivity] CAN'T FIND BATTERY CHARACTERISTIC");
                                    handleDisconnect = true;
                                }
                            } else {
                                Timber.e("[ScanActivity] CAN'T FIND BATTERY SERVICE");
                                handleDisconnect = true;
                            }
                        }
                    }
                } else if (characteristic.getUuid().equals(CTUUID.TIME_DATE_CHAR)) {
                    // Reached only for firmware 0.x.11 to 0.x.13 with x of 4 or more, which read
                    // the clock before the battery.
                    bluetoothGattCharacteristic = characteristic;

                    // Bytes 0 to 3 form a little-endian value: bytes 10 27 00 00 (hex) give 16 +
                    // 39*256 = 10000. A top byte of 0x80 or more overflows int and gives a
                    // negative timestamp.
                    int value1 = HelperUtil.byteToUnsignedInt(bluetoothGattCharacteristic.getValue()[0]);
                    int value2 = HelperUtil.byteToUnsignedInt(bluetoothGattCharacteristic.getValue()[1]) * 256;
                    int value3 = HelperUtil.byteToUnsignedInt(bluetoothGattCharacteristic.getValue()[2]) * 256 * 256;
                    int value4 = HelperUtil.byteToUnsignedInt(bluetoothGattCharacteristic.getValue()[3]) * 256 * 256 * 256;
                    int timestamp = value1 + value2 + value3 + value4;
                    int currentTimeStamp = HelperUtil.getTimeStampInSeconds();
                    Timber.d("TIMESTAMP %s, currentTimeStamp %s", timestamp, currentTimeStamp);
                    // The offset is current time minus device time, positive when the device clock
                    // is behind. Example: offset 30000 sets timeOffset to 30000, while 600 or -600
                    // leave it at its earlier value, which is 0 on a fresh activity.
                    int offset = currentTimeStamp - timestamp;
                    Timber.d("TIMESTAMP %s, currentTimeStamp %s, offset %s", timestamp, currentTimeStamp, offset);
                    if (offset > 21600) {
                        timeOffset = offset;
                    }

                    BluetoothGatt connectedGatt = ScanActivity.this.gatt;
                    if (connectedGatt != null) {
                        BluetoothGattService service = connectedGatt.getService(CTUUID.BATTERY_SERVICE);
                        if (service != null) {
                            bluetoothGattCharacteristic = service.getCharacteristic(CTUUID.BATTERY_LEVEL_CHAR);
                            if (bluetoothGattCharacteristic != null) {
                                Timber.d("[SCANACTIVITY] ON TIMEDATE READ, GO TO READ BATTERY CHARACTERISTIC");
                                gatt.readCharacteristic(bluetoothGattCharacteristic);
                            } else {
                                Timber.e("[ScanActivity] CAN'T FIND BATTERY CHARACTERISTIC");
                                handleDisconnect = true;
                            }
                        } else {
                            Timber.e("[ScanActivity] CAN'T FIND BATTERY SERVICE");
                            handleDisconnect = true;
                        }
                    }
                } else if (characteristic.getUuid().equals(CTUUID.BATTERY_LEVEL_CHAR)) {
                    bluetoothGattCharacteristic = characteristic;
                    // A null string value, which the platform returns when the characteristic
                    // holds no value, counts as a failed read and goes to the retry logic.
                    if (bluetoothGattCharacteristic.getStringValue(0) == null) {
                        Timber.e("[SCANACTIVITY] CAN'T READ BATTERY LEVEL");
                        handleDisconnect = true;
                    } else {
                        // This is the only place a successful read clears readRetries. Failures on
                        // the firmware or clock reads before it count toward the same limit.
                        readRetries = 0;
                        // The first byte is read as unsigned 8-bit, so the level lies between 0
                        // and 255.
                        batteryLevel = bluetoothGattCharacteristic.getIntValue( BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                        Timber.i("[SCANACTIVITY] ON BATTERY CHARACTERISTIC READ, VALUE IS:%s", batteryLevel);

                        BluetoothGatt connectedGatt = ScanActivity.this.gatt;
                        if (connectedGatt != null) {
                            BluetoothGattService service = connectedGatt.getService(CTUUID.DEVICE_SERVICE);
                            if (service != null) {
                                bluetoothGattCharacteristic = service.getCharacteristic(CTUUID.SETUP_CHAR);
                                if (bluetoothGattCharacteristic != null) {
                                    Timber.d("[SCANACTIVITY] ON BATTERY READ, GO TO READ SETUP CHARACTERISTIC");
                                    gatt.readCharacteristic(bluetoothGattCharacteristic);
                                } else {
                                    Timber.e("[ScanActivity] CAN'T FIND DEVICE CHARACTERISTIC");
                                    handleDisconnect = true;
                                }
                            } else {
                                Timber.e("[ScanActivity] CAN'T FIND DEVICE SERVICE");
                                handleDisconnect = true;
                            }
                        }
                    }
                } else if (characteristic.getUuid().equals(CTUUID.SETUP_CHAR)) {
                    bluetoothGattCharacteristic = characteristic;
                    Timber.i("[SCANACTIVITY] ON SETUP CHARACTERISTIC READ");
                    // Kept so the scan-interval rewrite can modify and resend the device's own
                    // setup bytes.
                    setupData = bluetoothGattCharacteristic.getValue();
                    // Byte 3 as an unsigned decimal string: 0x64 gives "100" and 0xFA gives "250".
                    scanDelay = String.valueOf(HelperUtil.byteToUnsignedInt(setupData[3]));
                    Timber.i("[SCANACTIVITY] SCAN DELAY IS : %s", scanDelay);

                    // The not-logged-in path issues no writes and no download. The transponder is
                    // saved with the read values only.
                    if (!loggedIn) {
                        // Not logged in, just save the transponder
                        saveTransponder(device);
                    } else {
                        Timber.d("[SCANACTIVITY] WRITE setup check");
                        BluetoothGatt connectedGatt = ScanActivity.this.gatt;
                        if (connectedGatt != null) {
                            BluetoothGattService service = connectedGatt.getService(CTUUID.DEVICE_SERVICE);
                            if (service != null) {
                                bluetoothGattCharacteristic = service.getCharacteristic(CTUUID.SETUP_CHAR);
                                if (bluetoothGattCharacteristic != null) {
                                    byte[] macBytes = HelperUtil.hexStringToByteArray(podAddress.replace(":", ""));

                                    // The setup check is all zeros except positions 4 and 9, which
                                    // take macBytes[4] and macBytes[5]. Its write callback leads
                                    // to the scan-interval rewrite or the time step.
                                    byte[] setupCheck = new byte[10];
                                    setupCheck[0] = (byte) 0;
                                    setupCheck[1] = (byte) 0;
                                    setupCheck[2] = (byte) 0;
                                    setupCheck[3] = (byte) 0;
                                    setupCheck[4] = macBytes[4];
                                    setupCheck[5] = (byte) 0;
                                    setupCheck[6] = (byte) 0;
                                    setupCheck[7] = (byte) 0;
                                    setupCheck[8] = (byte)0;
                                    setupCheck[9] = macBytes[5];
                                    bluetoothGattCharacteristic.setValue(setupCheck);
                                    ScanActivity.this.gatt.writeCharacteristic(bluetoothGattCharacteristic);
                                }
                            }
                        }
                    }
                }
            } else {
                Timber.e("[SCANACTIVITY] ERROR READING CHARACTERISTIC STATUS: " + status);
                handleDisconnect = true;
            }

            // The same characteristic is re-read up to 3 times. Example: with readRetries at 3 a
            // further failure resets the connection, clears readRetries and shows the error.
            if (handleDisconnect) {
                if (readRetries < 3) {
                    Timber.d("[SCANACTIVITY] RETRY READ");
                    readRetries++;

                    // The callback's gatt is preferred while it still reports a device. Otherwise
                    // the activity's gatt is tried, and with neither the retry falls through to
                    // the reset.
                    if (gatt != null && gatt.getDevice() != null) {
                        gatt.readCharacteristic(characteristic);
                        return;
                    }
                    gatt = ScanActivity.this.gatt;
                    if (gatt != null) {
                        gatt.readCharacteristic(characteristic);
                        return;
                    }
                    Timber.d("[SCANACTIVITY] HANDLE DISCONNECT, NO GATT LEFT!");
                } else {
                    Timber.d("[SCANACTIVITY] HANDLE DISCONNECT, WE HAVE TRIED 3 times!");
                }
                readRetries = 0;
                resetConnection();
                showConnectionError();
            }
        }

        // Assembles the download from notifications on the download characteristic. A packet
        // starting with two zero bytes is a header that sizes a new buffer. Other packets carry
        // payload from index 2. Saving happens when the received count reaches the header's
        // length.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(CTUUID.DATA_DOWNLOAD_CHAR)) {
                Timber.i("[SCANACTIVITY] ON CHARACTERISTIC CHANGED, STORE THE DATA");
                byte[] data = characteristic.getValue();
                // Packets under 2 bytes cannot hold the marker and are dropped whole.
                if (data == null || data.length < 2) {
                    Timber.e("[SCANACTIVITY] PACKET TOO SHORT, IGNORED");
                    return;
                }

                // The first packet starts with a header holding the download length
                int i = 2;
                // The header marker is two zero bytes. Its payload starts at index 5 because bytes
                // 3 and 4 hold the length.
                if ((data[0] == 0) && (data[1] == 0)) {
                    if (data.length < 5) {
                        Timber.e("[SCANACTIVITY] HEADER PACKET TOO SHORT, IGNORED");
                        return;
                    }
                    Timber.i("[SCANACTIVITY] PACKET DATA 0[3]: " + data[3] + " 0[4]: "+ data[4]);
                    // The length is little-endian in bytes 3 and 4, and byte 2 is not used:
                    // data[3]=0x10 and data[4]=0x02 give 16 + 2*256 = 528.
                    downloadLength = HelperUtil.byteToUnsignedInt(data[3]) + (HelperUtil.byteToUnsignedInt(data[4]) * 256);
                    Timber.i("[SCANACTIVITY] DOWNLOAD LENGTH: " +  downloadLength);

                    // Initialize download buffer
                    downloadBuffer = new byte[downloadLength];
                    receivedLength = 0;
                    i = 5;

                    runOnUiThread(new DeferredActionRunnable(ScanActivity.this));
                }
                // Without a header yet there is no buffer, so payload packets are ignored.
                if (downloadBuffer == null) {
                    Timber.e("[SCANACTIVITY] DATA RECEIVED BEFORE HEADER, IGNORED");
                    return;
                }
                // Copy the payload into the buffer and track the download
                while (i < data.length && receivedLength < downloadBuffer.length) {
                    downloadBuffer[receivedLength] = data[i];
                    receivedLength++;
                    i++;
                    // A UI runnable is posted for every byte copied, not once per packet.
                    runOnUiThread(new PermissionDeniedRunnable(ScanActivity.this));
                }

                Timber.i("[SCANACTIVITY] DOWNLOAD LENGTH: " +  downloadLength + " RECEIVED: " + receivedLength);
                // A header with length 0 creates an empty buffer, which meets this check on that
                // same packet and saves at once.
                if (downloadLength == receivedLength) {
                    // Received all the data, save the transponder
                    saveTransponder(device);
                }
            }
        }
    };
}
