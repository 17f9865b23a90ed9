/*
 * Drives a screen that erases a Bluetooth LE tracer. After permission and Bluetooth checks it
 * opens a barcode scanner, and when the clear button is tapped it connects over GATT to the
 * address held in macAddress. The gatt callback chains the steps: connect, discover services, read
 * the firmware version, stop on versions below 0.4.5, write a setup command built from the MAC,
 * wait, write the testmode characteristic, then hand off to the UI. The fields gatt, targetDevice,
 * connecting and the two retry counters are shared between the UI thread and the callback thread,
 * and handleDisconnect closes the client and resets all of them. Errors end in
 * showConnectionError, which lets the user retry, or in showErrorAndExit, which returns to
 * MainActivity.
 */
package com.bralero.tracerscans.activities;

import app.listeners.CleanActionListener;
import app.listeners.CleanDismissListener;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.bluetooth.CTUUID;
import com.bralero.tracerscans.databinding.ActivityCleanBinding;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PermissionUtil;

import app.adapters.CleanFlowAdapter;
import app.adapters.DeferredActionRunnable;
import app.adapters.RestartScanRunnable;
import app.adapters.ScreenTaskRunnable;
import formatting.LogFormatter;
import logging.MessageBuilder;
import logging.NumberMessage;
import logging.ValueMessage;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CleanActivity extends BaseInputActivity {
    /**
     * Value retryCount is set back to once a connection succeeds.
     */
    public static final int defaultState = 0;
    public String lastInput = "";
    public String macAddress = "";
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Number of reconnects made after a status-133 drop. It is capped at five and cleared on a
     * successful connect, in handleDisconnect, and in showConnectionError when a connection was
     * pending. While it is nonzero, onCleanTracer ignores taps.
     */
    public int retryCount = 0;
    /**
     * Number of repeated service discoveries after the device info service or firmware
     * characteristic was missing. It is capped at five and cleared by handleDisconnect.
     */
    public int discoverRetryCount = 0;
    /**
     * True from connectToDevice until handleDisconnect or showConnectionError clears it. It stops
     * a second connectGatt while one is still pending.
     */
    public boolean connecting = false;
    /**
     * Client of the current attempt. It is set from connectGatt and again in the connect callback,
     * and it is null after handleDisconnect.
     */
    public BluetoothGatt gatt;
    /**
     * Device of the current attempt. The status-133 retry reconnects to it, and a status-34
     * disconnect keeps it set.
     */
    public BluetoothDevice targetDevice;
    public ActivityCleanBinding binding;

    /**
     * Type of the gatt callback. The firmware warning that the callback shows, and that warning's OK
     * button, reach this screen through it.
     */
    public class FirmwareWarning extends BluetoothGattCallback {
        /**
         * Captured when the callback object is built, so objects given the callback instead of the
         * activity, such as the runnables created below with this, can still reach the screen.
         */
        public final CleanActivity activity = CleanActivity.this;
    }

    /**
     * These methods run on a Bluetooth callback thread, not the UI thread. That is why view
     * changes go through runOnUiThread, and why the sleeps below hold up further callbacks rather
     * than the UI.
     */
    public final BluetoothGattCallback gattCallback = new FirmwareWarning() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, final int newState) {
            Timber.d(LogFormatter.format("[CLEANACTIVITY] ON CONNECTION CHANGE WITH STATUS ", status, " AND NEW STATE ", newState));
            // Success event
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Timber.d("[CLEANACTIVITY] CONNECT CALLBACK");
                    runOnUiThread(() -> binding.cleanTitleText.setText(getString(R.string.clean_erasing_text)));
                    CleanActivity.this.gatt = gatt;
                    // Discover the services of the device if it is a success
                    gatt.discoverServices();
                    // Clearing the counter gives a later drop the full number of retries again.
                    retryCount = defaultState;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.d(NumberMessage.join("[CLEANACTIVITY] GATT SUCCESS, DISCONNECT STATUS: ", status));
                    handleDisconnect(false);
                }
            } else { // If we got disconnected (not so nicely)
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.d(NumberMessage.join("[CLEANACTIVITY] DISCONNECT STATUS: ", status));

                    // Trace of the retry count: values 0 through 4 each trigger one reconnect, so
                    // there are five attempts. A sixth status-133 drop sees 5, falls to the last
                    // branch and shows the error.
                    if (status == 133 && targetDevice != null && retryCount < 5) {
                        // If error then disconnect from GATT and close resources
                        Timber.d("[CLEANACTIVITY] GATT_ERROR AND HAS DEVICE, GATT DISCONNECT");
                        // The gatt passed to this callback is closed on its own; the field, set
                        // from connectGatt, holds the same client or null.
                        gatt.disconnect();
                        gatt.close();

                        if (CleanActivity.this.gatt != null) {
                            CleanActivity.this.gatt.disconnect();
                            CleanActivity.this.gatt.close();
                            CleanActivity.this.gatt = null;
                        }

                        // connectToDevice only logs and returns while connecting is true, so the
                        // flag must be cleared before the retry call below.
                        connecting = false;
                        retryCount += 1;

                        try {
                            // A short pause before reconnecting. It blocks this callback thread
                            // for half a second.
                            TimeUnit.MILLISECONDS.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Timber.d("[CLEANACTIVITY] EVERYTHING HAS BEEN RESET, RETRY TO CONNECT");
                        connectToDevice(targetDevice);
                    } else if (status == 34 && targetDevice != null) {
                        // Disconnect but keep the device for a later reconnect
                        Timber.d("[CLEANACTIVITY] DISCONNECTING WITH STATUS 34, DISCONNECT BUT KEEP DEVICE IN MEMORY");
                        // With true, handleDisconnect closes the client but leaves targetDevice
                        // set.
                        handleDisconnect(true);
                    } else { // If there was an error, handle it
                        Timber.d("[CLEANACTIVITY] ERROR, HANDLE DISCONNECT AND SHOW CONNECTION ERROR");
                        handleDisconnect(false);
                        // handleDisconnect has already cleared connecting, so this only posts the
                        // restart runnable to the UI.
                        showConnectionError();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Timber.d("[CLEANACTIVITY] ON SERVICES DISCOVERED");

            boolean failure = false;

            // Get the device info service
            BluetoothGattService deviceInfoService = gatt.getService(CTUUID.DEVICE_INFO_SERVICE);

            // Both the service and its firmware characteristic must exist. If either is missing,
            // the attempt counts as a failure and goes to the retry below.
            if (deviceInfoService != null) {
                // Get the firmware characteristic
                BluetoothGattCharacteristic firmwareCharacteristic = deviceInfoService.getCharacteristic(CTUUID.FIRMWARE_CHAR);

                if (firmwareCharacteristic != null) {
                    Timber.d("[CLEANACTIVITY] ON SERVICES DISCOVERED, GO TO READ FIRMWARE CHARACTERISTIC");
                    // Read the firmware from that characteristic
                    gatt.readCharacteristic(firmwareCharacteristic);
                } else {
                    Timber.e("[CLEANACTIVITY] CAN'T FIND FIRMWARE CHARACTERISTIC");
                    failure = true;
                }
            } else {
                Timber.e("[CLEANACTIVITY] CAN'T FIND DEVICE INFO SERVICE");
                failure = true;
            }

            if (failure) {
                Timber.d("[CLEANACTIVITY] SERVICES DISCOVERED FAILED");
                // Retry service discovery a few times before showing an error
                if (discoverRetryCount < 5) {
                    // At most five extra discoveries, 200 ms apart. On the sixth failed callback
                    // the connection is dropped and the error is shown.
                    discoverRetryCount += 1;
                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gatt.discoverServices();
                } else {
                    handleDisconnect(false);
                    showConnectionError();
                    discoverRetryCount = 0;
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Success
            boolean failure = false;

            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().equals(CTUUID.FIRMWARE_CHAR)) {
                // Decodes the characteristic's bytes from offset 0 as a string.
                String firmware = characteristic.getStringValue(0);
                Timber.i(ValueMessage.join("[CLEANACTIVITY] ON FIRMWARE CHARACTERISTIC READ, VALUE IS:", firmware));

                // A null or empty version counts as a failure: the connection is dropped and the
                // error is shown.
                if (firmware != null && firmware.length() > 0) {
                    // Get specifics
                    String firmwareMajor = firmware.substring(0, 1);
                    // Expects a layout such as "0.4.12": major at index 0, minor at index 2, and a
                    // patch of one or two characters from index 4. For "0.4.12" that gives "0",
                    // "4" and "12".
                    String firmwareMinor = firmware.substring(2, 3);
                    String firmwarePatch = firmware.substring(4, Math.min(6, firmware.length()));
                    // Trimming lets parseInt accept a one-digit patch followed by a space. For
                    // example, "0.4.3 " yields "3 ", which becomes "3".
                    firmwarePatch = firmwarePatch.trim();

                    // Check if the firmware is too old
                    if (Integer.parseInt(firmwareMajor) == 0 && (Integer.parseInt(firmwareMinor) < 4
                            || Integer.parseInt(firmwareMinor) == 4 && Integer.parseInt(firmwarePatch) < 5)) {
                        // Reached for any 0.x with minor below 4, and for 0.4.0 through 0.4.4. For
                        // example, "0.4.3" has major 0, minor 4 and patch 3 < 5. "0.4.5", "0.5.0"
                        // and any major above 0 go on to writeSetup.
                        Timber.e("[CLEANACTIVITY] FIRMWARE VERSION TOO LOW");
                        // Passed the callback, whose activity field leads back to this screen. It
                        // is posted to the UI thread before the connection is dropped below.
                        runOnUiThread(new DeferredActionRunnable(this));
                        //Need to disconnect as we can't erase with this firmware
                        handleDisconnect(false);
                        failure = true;
                    } else {
                        // Only starts the write; the next step runs in onCharacteristicWrite once
                        // the device confirms it.
                        writeSetup();
                    }
                } else {
                    Timber.e("[CLEANACTIVITY] CAN'T READ FIRMWARE");
                    failure = true;
                    handleDisconnect(false);
                }
            } else {
                // Also reached when a characteristic other than the firmware one was read.
                Timber.e(NumberMessage.join("[CLEANACTIVITY] ERROR READING CHARACTERISTIC STATUS: ", status));
                failure = true;
            }

            if (failure) {
                // Every failed branch above ends here, so the user is offered a restart.
                showConnectionError();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Timber.d("[CLEANACTIVITY] ON CHAR WRITE!");
            // Check if it was a success
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().equals(CTUUID.SETUP_CHAR)) {
                // The setup write comes before the testmode write, and each write's callback
                // starts the next, because a GATT client handles one pending operation at a time.
                Timber.i("[CLEANACTIVITY] ON CHARACTERISTIC SETUP WRITE SUCCESS");

                // Hold thread while the device finishes setup
                try {
                    // Blocks the callback thread for 6.5 seconds before the testmode write is
                    // sent.
                    TimeUnit.MILLISECONDS.sleep(6500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Timber.i("[CLEANACTIVITY] ON CHARACTERISTIC SETUP WRITE SUCCESS - AFTER 6,5 SECONDS WAIT");

                writeTestmode();
            } else if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().equals(CTUUID.TESTMODE_CHAR)) { // if we cleared the tracer
                // Testmode was the last write, so the rest is handed to the UI thread with the
                // callback object, the same way as the firmware warning.
                Timber.i("[CLEANACTIVITY] ON CHARACTERISTIC TESTMODE WRITE SUCCESS");
                // Update the UI accordingly
                runOnUiThread(new ScreenTaskRunnable(this));
            } else {
                // Only logged; the connection is left open and no error is shown.
                Timber.e(NumberMessage.join("[CLEANACTIVITY] ERROR WRITING CHARACTERISTIC STATUS: ", status));
            }
        }
    };
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. The scanner result is delivered to CleanFlowAdapter.
     */
    public ActivityResultLauncher<Intent> scannerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CleanFlowAdapter(this)
    );

    /*
     * Disconnects and closes the GATT connection and resets the connection state.
     * The device is kept for a reconnect when preserveDevice is true.
     */
    public final void handleDisconnect(boolean preserveDevice) {
        // Also called from the gatt callback thread, so it touches only fields and the client,
        // never views.
        Timber.d("[CLEANACTIVITY] handleDisconnect");
        // Null check and disconnect and close gatt
        if (gatt != null) {
            Timber.d("[CLEANACTIVITY] REFRESH DEVICE CACHE");
            // Clear the device cache through the hidden refresh method
            if (gatt != null) {
                try {
                    // refresh is not public API on BluetoothGatt, so it is looked up by
                    // reflection. Any failure is only logged, and the disconnect below still runs.
                    Method refreshMethod = gatt.getClass().getMethod("refresh");
                    if (refreshMethod != null) {
                        refreshMethod.invoke(gatt);
                    }
                } catch (Exception ex) {
                    Timber.e("[CLEANACTIVITY] An exception occured while refreshing device");

                }
            }
            // Disconnect runs before close, so the link is torn down before the client is
            // released.
            gatt.disconnect();
        }

        if (gatt != null) {
            // Nulling the field lets the null checks elsewhere tell that no client is open.
            gatt.close();
            gatt = null;
        }

        // Only the status-34 path passes true and keeps targetDevice for a later reconnect.
        if (!preserveDevice && targetDevice != null) {
            targetDevice = null;
        }

        // Clearing these lets onCleanTracer accept taps again and lets connectToDevice start a
        // fresh attempt.
        connecting = false;
        retryCount = 0;
        discoverRetryCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the layout of the view and set instances
        binding = DataBindingUtil.setContentView(this, R.layout.activity_clean);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Check if this device supports BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getString(R.string.toast_ble_not_supported), Toast.LENGTH_SHORT).show();
            // finish does not end onCreate, so the code below still runs.
            finish();
        }

        // Initialize a Bluetooth adapter with the device Bluetooth manager.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        // Checks if Bluetooth is supported on the device.
        if (!this.isFinishing() && bluetoothAdapter == null) {
            // Skipped when the BLE check above already called finish, so at most one toast
            // appears.
            Toast.makeText(this, getString(R.string.toast_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Runs at once, so the permission, enable or scanner step starts as soon as the screen
        // opens.
        startScanFlow();
    }

    public final void returnToMain(Integer cleanedSuccessfully) {
        // CLEAR_TOP brings an existing MainActivity forward and clears the activities above it in
        // the task. The "cleaned" extra carries the given code; both the back press and
        // showErrorAndExit pass 2.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("cleaned", cleanedSuccessfully);
        startActivity(intent);
    }

    public final void cleanup() {
        // The client is released first, then the runtime is asked to collect garbage.
        handleDisconnect(false);
        // Call system garbage collector
        Runtime.getRuntime().gc();
    }

    public final void connectToDevice(BluetoothDevice device) {
        // Guards against overlapping attempts, for example a status-133 retry racing a tap.
        if (connecting) {
            Timber.i("[CLEANACTIVITY] RECONNECT BUT WE ARE ALREADY CONNECTING THUS WE CANNOT!");
        } else {
            targetDevice = device;
            // This may run on the callback thread during a retry, so the title is set through
            // runOnUiThread.
            runOnUiThread(() -> binding.cleanTitleText.setText(getString(R.string.connecting)));
            connecting = true;
            // Directly connect to the device

            try {
                // The returned gatt is kept, so handleDisconnect can close it even if the
                // connection never succeeds.
                gatt = device.connectGatt(getApplicationContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } catch (IllegalArgumentException ex) {
                Timber.d(MessageBuilder.start("[CLEANACTIVITY] ERROR CONNECT: ").append(ex.getLocalizedMessage()).toString());
                // showConnectionError clears the connecting flag set just above, so a later
                // attempt is allowed.
                showConnectionError();
            }
        }
    }

    public final void connectWithEnteredMac() {
        // The progress indicator replaces the button before the address is checked, and the error
        // paths below restore or leave the screen.
        binding.cleanClearBtn.setVisibility(View.GONE);
        binding.cleanWriteProgress.setVisibility(View.VISIBLE);

        // A null address or one shorter than 3 characters is treated as an error, and the screen
        // returns to MainActivity.
        if (macAddress != null && macAddress.length() >= 3) {
            BluetoothDevice device;
            try {
                // getRemoteDevice throws for a malformed address. The catch restores the scan
                // views and returns without changing any connection state.
                device = bluetoothAdapter.getRemoteDevice(macAddress);
            } catch (Exception ex) {
                Timber.d(MessageBuilder.start("[CLEANACTIVITY] GET REMOTE DEVICE FAILED : ").append(ex.getLocalizedMessage()).toString());
                Toast.makeText(this, getString(R.string.invalid_mac_entered), Toast.LENGTH_LONG).show();
                binding.cleanTitleText.setText(getString(R.string.try_again));
                binding.cleanScanContainer.setVisibility(View.VISIBLE);
                binding.cleanTracerContainer.setVisibility(View.GONE);
                return;
            }

            if (device == null) {
                Timber.d("[CLEANACTIVITY] GET REMOTE DEVICE FAILED, RETURN");
                showErrorAndExit();
            } else {
                connectToDevice(device);
            }
        } else {
            showErrorAndExit();
        }
    }

    /**
     * The last write of the erase sequence, sent after the setup write succeeds and the wait ends.
     * It does nothing if the client, service or characteristic is missing.
     */
    private void writeTestmode() {
        Timber.d("[CLEANACTIVITY] WRITE testmode");
        if (gatt != null) {
            // Grab the device service
            BluetoothGattService deviceService = gatt.getService(CTUUID.DEVICE_SERVICE);

            if (deviceService != null) {
                // Grab the testmode characteristic
                BluetoothGattCharacteristic testmodeCharacteristic = deviceService.getCharacteristic(CTUUID.TESTMODE_CHAR);
                if (testmodeCharacteristic != null) {
                    // Set the value of that characteristic and write it
                    testmodeCharacteristic.setValue(new byte[]{(byte) 0x06});
                    gatt.writeCharacteristic(testmodeCharacteristic);
                }
            }
        }
    }

    /**
     * Runs after the firmware check passes. Its success callback triggers writeTestmode.
     */
    private void writeSetup() {
        Timber.d("[CLEANACTIVITY] WRITE setup");
        if (gatt != null) {
            // Grab the device service
            BluetoothGattService deviceService = gatt.getService(CTUUID.DEVICE_SERVICE);

            if (deviceService != null) {
                // Grab the setup characteristic
                BluetoothGattCharacteristic setupCharacteristic = deviceService.getCharacteristic(CTUUID.SETUP_CHAR);
                if (setupCharacteristic != null) {
                    // With the colons removed, the array must hold at least six bytes, because
                    // indexes 4 and 5 are read below. For "AA:BB:CC:DD:EE:FF" the string passed on
                    // is "AABBCCDDEEFF".
                    byte[] parsedMac = HelperUtil.hexStringToByteArray(macAddress.replace(":", ""));

                    // Setup command carrying the last two bytes of the MAC address
                    byte[] setupCommand = new byte[]{
                            (byte) 0x99,
                            (byte) 0x00,
                            (byte) 0x00,
                            (byte) 0x00,
                            parsedMac[4],
                            (byte) 0x00,
                            (byte) 0x00,
                            (byte) 0x00,
                            (byte) 0x00,
                            parsedMac[5]
                    };

                    // Set the value of that characteristic and write it
                    setupCharacteristic.setValue(setupCommand);

                    gatt.writeCharacteristic(setupCharacteristic);
                }
            }
        }
    }

    /**
     * Shows a toast, drops any connection and returns to MainActivity with code 2.
     */
    public final void showErrorAndExit() {
        Toast.makeText(this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show();
        cleanup();
        returnToMain(2);
    }

    public final void showConnectionError() {
        // retryCount is cleared here only when a connection was pending. Otherwise it keeps
        // whatever value the callbacks left.
        if (connecting) {
            Timber.d("[CLEANACTIVITY] SHOW CONNECTION ERROR, CONNECTING IS TRUE");
            connecting = false;
            retryCount = 0;
        }
        Timber.d("[CLEANACTIVITY] SHOW CONNECTION ERROR, LET USER RETRY");
        // Runs on the UI thread because this is also called from the gatt callback.
        runOnUiThread(new RestartScanRunnable(this));
    }

    public final void startScanFlow() {
        // Three outcomes: request permissions, which is answered in onRequestPermissionsResult;
        // ask to enable Bluetooth, which is answered in onActivityResult; or open the scanner.
        // Both requests use code 0.
        if (!PermissionUtil.checkPermission(this, PermissionUtil.BLUETOOTH_PERMISSIONS)) {
            // Start requesting permission
            ActivityCompat.requestPermissions(this, PermissionUtil.BLUETOOTH_PERMISSIONS, 0);
        } else { // Else we have permission
            // If the bluetooth adapter doesn't exist or isn't enabled
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                // Intent to enable Bluetooth
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Uses startActivityForResult rather than a launcher, so the answer arrives in
                // onActivityResult with request code 0.
                startActivityForResult(enableBtIntent, 0);
            } else { // Bluetooth enabled so start scan
                // Open the barcode scanner for a result
                Intent scannerIntent = new Intent(this, BarcodeScannerActivity.class);
                // The scanner result goes to the launcher's CleanFlowAdapter, not to
                // onActivityResult.
                scannerLauncher.launch(scannerIntent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the request code matches that of a bluetooth request and we got a result ok
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // After Bluetooth is enabled, the scan views are shown again so the user starts the
            // scan with a tap.
            binding.cleanTitleText.setText(getString(R.string.clean_title_text));
            binding.cleanScanContainer.setVisibility(View.VISIBLE);
            binding.cleanTracerContainer.setVisibility(View.GONE);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Uses the same code 2 as showErrorAndExit. The connection is released in onDestroy when
        // the activity is destroyed.
        returnToMain(2);
    }

    public void onCleanInfo(View view) {
        AlertDialog infoBox = new AlertDialog.Builder(this).create();
        infoBox.setTitle(getString(R.string.battery_info_header));
        infoBox.setMessage(getString(R.string.clean_info_text));
        // The same dismiss listener instance is shared by every info dialog.
        infoBox.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", CleanDismissListener.instance);
        infoBox.show();
    }

    public void onCleanTracer(View view) {
        // Taps are ignored while a connection is pending or a status-133 retry is under way.
        if (!connecting && retryCount == 0) {
            // When the button reads try_again, the connection starts directly with no confirmation
            // dialog.
            if (binding.cleanClearBtn.getText().equals(getString(R.string.try_again))) {
                connectWithEnteredMac();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.clean_tracer))
                        .setMessage(getString(R.string.clean_tracer_confirm))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(getString(R.string.yes_clear), new CleanActionListener(this))
                        .setNegativeButton(android.R.string.no, null).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the gatt client and resets the connection state when the screen is destroyed.
        cleanup();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If the request code matches that of a bluetooth request and the permissions were granted
        if (requestCode == 0 && PermissionUtil.verifyPermissions(grantResults)) {
            binding.cleanTitleText.setText(getString(R.string.clean_title_text));
            binding.cleanScanContainer.setVisibility(View.VISIBLE);
            binding.cleanTracerContainer.setVisibility(View.GONE);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onStartBarcodeScan(View view) {
        // Reruns the same checks as onCreate, so a denied permission or disabled Bluetooth is
        // asked for again.
        startScanFlow();
    }
}
