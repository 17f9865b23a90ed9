/*
 * Connects over BLE to a scanned tracer and writes a test-mode value to it, retrying connection
 * and service discovery on failure. onCreate checks the hardware and calls checkBluetoothAndScan,
 * which asks for permissions and for Bluetooth to be enabled, then launches the barcode scanner.
 * The reset button either confirms through a dialog or, after a failure, calls reconnectFromMac.
 * From there, control moves through connectToDevice and the GATT callbacks: connect, discover
 * services, read firmware, then write test mode. The connecting flag and the two retry counters
 * are shared between the UI thread and callback threads, and handleDisconnect and
 * showConnectionError reset them.
 */
package com.bralero.tracerscans.activities;

import app.listeners.DemoPermissionListener;
import app.listeners.ResetDismissListener;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.bluetooth.CTUUID;
import com.bralero.tracerscans.databinding.ActivityResetBinding;
import com.bralero.tracerscans.util.PermissionUtil;

import app.adapters.MainThreadTask;
import app.adapters.ResultAdapter;
import app.adapters.UiRunnable;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ResetActivity extends BaseInputActivity {
    public static final int DEFAULT_STATUS = 0;

    public ActivityResetBinding binding;
    public String deviceName = "";
    /**
     * Starts empty; reconnectFromMac needs at least 12 characters here before it asks the adapter
     * for a device.
     */
    public String macAddress = "";

    public BluetoothAdapter bluetoothAdapter;
    /**
     * Assigned both by connectToDevice and by the connect callback; handleDisconnect closes it and
     * sets it to null.
     */
    public BluetoothGatt bluetoothGatt;
    public BluetoothDevice device;

    // Connect
    public int connectRetries = 0;
    // Discovery
    public int discoverRetries = 0;

    /**
     * Blocks connectToDevice while a connect is already in progress and blocks onResetTracer from
     * starting another. It is cleared by handleDisconnect, showConnectionError and the status-133
     * retry path.
     */
    public boolean connecting = false;


    /**
     * Refreshes the service cache, disconnects, closes and drops the GATT handle, then zeroes both
     * retry counters and the connecting flag so the next attempt starts fresh. With keepDevice
     * true the device field survives, for use in a later reconnect.
     */
    public final void handleDisconnect(boolean keepDevice) {
        Timber.d("[RESETACTIVITY] " + "handleDisconnect");

        if (bluetoothGatt != null) {
            Timber.d("[RESETACTIVITY] REFRESH DEVICE CACHE");
            if (bluetoothGatt != null) {
                // Calls the hidden BluetoothGatt.refresh() to clear the cached services
                try {
                    // Reflection failures are caught and only logged, so the disconnect and close
                    // below still run.
                    Method refreshMethod = bluetoothGatt.getClass().getMethod("refresh");
                    if (refreshMethod != null) {
                        refreshMethod.invoke(bluetoothGatt);
                    }
                } catch (Exception ex) {
                    Timber.e("[RESETACTIVITY] An exception occured while refreshing device");
                }
            }


            bluetoothGatt.disconnect();
        }

        // close follows disconnect so the handle's resources are released, and nulling it stops
        // later callbacks from reusing a closed handle.
        if (bluetoothGatt != null) bluetoothGatt.close();
        if (bluetoothGatt != null) bluetoothGatt = null;

        if (!keepDevice && device != null) device = null;
        connecting = false;
        connectRetries = 0;
        discoverRetries = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_reset);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Do we have BLE hardware?
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getString(R.string.toast_ble_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) bluetoothAdapter = bluetoothManager.getAdapter();

        // finish() above does not stop onCreate. isFinishing keeps a device without BLE from also
        // getting the second toast, but checkBluetoothAndScan still runs.
        if (!isFinishing() && bluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.toast_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }

        checkBluetoothAndScan();
    }

    /**
     * CLEAR_TOP returns to an existing MainActivity instance, and the "reset" extra carries the
     * outcome; both back and showFailure pass 2.
     */
    public final void startMainActivity(Integer status) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("reset", status);
        startActivity(intent);
    }

    public final void resetState() {
        handleDisconnect(false);
        Runtime.getRuntime().gc();
    }

    // ----------------------------------------------------------
    // GATT callback
    // ----------------------------------------------------------
    /**
     * The firmware warning and its OK button reach this screen through the gatt callback.
     */
    public class ResetFirmwareWarning extends BluetoothGattCallback {
        /**
         * Lets helpers that receive the callback object, such as MainThreadTask and UiRunnable,
         * reach the activity through this field.
         */
        public final ResetActivity activity = ResetActivity.this;
    }

    public class GattCallback extends ResetFirmwareWarning {
    }

    /**
     * Callbacks arrive on a binder thread, so every UI change here goes through runOnUiThread.
     * Sleeps in the retry paths block that callback thread, not the UI.
     */
    public final BluetoothGattCallback gattCallback = new GattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Timber.d("[RESETACTIVITY] " + "ON CONNECTION CHANGE WITH STATUS " + status + " AND NEW STATE " + newState);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    Timber.d("[RESETACTIVITY] CONNECT CALLBACK");

                    runOnUiThread(() -> binding.resetTitleText.setText(getString(R.string.resetting_text)));

                    // Stores the handle the callback received, so the later read and write go
                    // through the connected GATT.
                    bluetoothGatt = gatt;
                    gatt.discoverServices();

                    // A successful connect clears the count, so any later failure gets the full
                    // five retries again.
                    connectRetries = 0;

                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    Timber.d("[RESETACTIVITY] " + "GATT SUCCESS, DISCONNECT STATUS: " + status);
                    handleDisconnect(false);
                }
            } else {
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    Timber.d("[RESETACTIVITY] " + "DISCONNECT STATUS: " + status);

                    // If we have device info and retries are left, reconnect
                    if (status == 133 && device != null && connectRetries < 5) {
                        Timber.d("[RESETACTIVITY] GATT_ERROR AND HAS DEVICE, GATT DISCONNECT");

                        // Status 133 with a known device is retried up to five times. Both the
                        // callback's handle and the stored one are closed, and connecting is
                        // cleared so that connectToDevice does not reject the retry. After the
                        // fifth failure, the final else shows the error.
                        gatt.disconnect();
                        gatt.close();

                        if (bluetoothGatt != null) bluetoothGatt.disconnect();
                        if (bluetoothGatt != null) bluetoothGatt.close();
                        if (bluetoothGatt != null) bluetoothGatt = null;

                        connecting = false;
                        connectRetries++;

                        try {
                            // Waits half a second on the callback thread between closing the old
                            // connection and opening a new one.
                            TimeUnit.MILLISECONDS.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Timber.d("[RESETACTIVITY] EVERYTHING HAS BEEN RESET, RETRY TO CONNECT");
                        connectToDevice(device);
                    } else if (status == 34 && device != null) {
                        // Status 34 disconnects without an error message and keeps the device, so
                        // reconnectFromMac or a later connect can reuse it.
                        Timber.d("[RESETACTIVITY] DISCONNECTING WITH STATUS 34, DISCONNECT BUT KEEP DEVICE IN MEMORY");
                        handleDisconnect(true);
                    } else {
                        // If failed to reconnect simply fail
                        Timber.d("[RESETACTIVITY] ERROR, HANDLE DISCONNECT AND SHOW CONNECTION ERROR");

                        // Any other failing status, or 133 with retries used up or no device, ends
                        // here and lets the user try again.
                        handleDisconnect(false);

                        showConnectionError();
                    }
                }
            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Timber.d("[RESETACTIVITY] " + "ON SERVICES DISCOVERED");

            BluetoothGattCharacteristic firmwareChar = null;

            boolean error = false;

            // Get device info service
            BluetoothGattService infoService = gatt.getService(CTUUID.DEVICE_INFO_SERVICE);
            // Only when both the device info service and the firmware characteristic are found
            // does the flow continue, in onCharacteristicRead; otherwise error is set.
            if (infoService != null) {
                firmwareChar = infoService.getCharacteristic(CTUUID.FIRMWARE_CHAR);
                if (firmwareChar != null) {
                    Timber.d("[RESETACTIVITY] ON SERVICES DISCOVERED, GO TO READ FIRMWARE CHARACTERISTIC");
                    gatt.readCharacteristic(firmwareChar);
                } else {
                    error = true;
                    Timber.e("[RESETACTIVITY] CAN'T FIND FIRMWARE CHARACTERISTIC");
                }
            } else {
                error = true;
                Timber.e("[RESETACTIVITY] CAN'T FIND DEVICE INFO SERVICE");
            }
            if (error) {
                Timber.d("[RESETACTIVITY] " + "SERVICES DISCOVERED FAILED");
                // Discovery is retried up to five times, 200 ms apart, on the same connection. On
                // the sixth failure the link is dropped, the error is shown and the counter is
                // reset for next time.
                if (discoverRetries < 5) {
                    discoverRetries++;

                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    gatt.discoverServices();
                } else {
                    handleDisconnect(false);
                    showConnectionError();
                    discoverRetries = 0;
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Starts as true and is cleared only when the test-mode write is queued. So the
            // too-low firmware path, the unreadable firmware path and a failed read all end in
            // showConnectionError.
            boolean error = true;
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().equals(CTUUID.FIRMWARE_CHAR)) {
                String firmware = characteristic.getStringValue(0);
                Timber.i("[RESETACTIVITY] ON FIRMWARE CHARACTERISTIC READ, VALUE IS:" + firmware);
                if (firmware != null && firmware.length() > 0) {
                    // Fixed character positions are read: "0.4.5" gives major "0", minor "4",
                    // hotfix "5", and "0.4.12" gives hotfix "12". Versions 0.3.x and 0.4.0 to
                    // 0.4.4 count as too low, while 0.4.5, 0.5.0 and 1.0.0 pass.
                    String majorVersion = firmware.substring(0, 1);
                    String minorVersion = firmware.substring(2, 3);
                    String hotfixVersion = firmware.substring(4, Math.min(6, firmware.length())).trim();
                    if (Integer.parseInt(majorVersion) == 0 && (Integer.parseInt(minorVersion) < 4
                            || Integer.parseInt(minorVersion) == 4 && Integer.parseInt(hotfixVersion) < 5)) {
                        Timber.e("[RESETACTIVITY] FIRMWARE VERSION TOO LOW");
                        // Hands the callback object to MainThreadTask on the UI thread, then drops
                        // the connection.
                        runOnUiThread(new MainThreadTask(this));
                        handleDisconnect(false);
                    } else {
                        Timber.d("[RESETACTIVITY] WRITE testmode");
                        if (bluetoothGatt != null) {
                            BluetoothGattService service = bluetoothGatt.getService(CTUUID.DEVICE_SERVICE);
                            if (service != null) {
                                BluetoothGattCharacteristic testmodeChar = service.getCharacteristic(CTUUID.TESTMODE_CHAR);
                                if (testmodeChar != null) {
                                    // writeCharacteristic returns false if the write could not be
                                    // started, and in that case error stays true.
                                    testmodeChar.setValue(new byte[]{6});
                                    error = !bluetoothGatt.writeCharacteristic(testmodeChar);
                                }
                            }
                        }
                    }
                } else {
                    Timber.e("[RESETACTIVITY] CAN'T READ FIRMWARE");
                    handleDisconnect(false);
                }
            } else {
                Timber.e("[RESETACTIVITY] ERROR READING CHARACTERISTIC STATUS: " + status);
            }
            if (error) showConnectionError();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Timber.d("[RESETACTIVITY] ON CHAR WRITE!");
            // Success for the test-mode characteristic passes the callback object to UiRunnable on
            // the UI thread; any other write result disconnects and lets the user retry.
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().equals(CTUUID.TESTMODE_CHAR)) {
                Timber.i("[RESETACTIVITY] ON CHARACTERISTIC TESTMODE WRITE SUCCESS");
                runOnUiThread(new UiRunnable(this));
            } else {
                Timber.e("[RESETACTIVITY] ERROR WRITING CHARACTERISTIC STATUS: " + status);
                handleDisconnect(false);
                showConnectionError();
            }
        }
    };

    public final void connectToDevice(BluetoothDevice device) {
        if (connecting) {
            Timber.i("[RESETACTIVITY] RECONNECT BUT WE ARE ALREADY CONNECTING THUS WE CANNOT!");
            return;
        }
        this.device = device;

        runOnUiThread(() -> binding.resetTitleText.setText(getString(R.string.connecting)));
        connecting = true;
        try {
            // autoConnect is false and the transport is forced to LE. Results arrive in
            // gattCallback, not here, and an IllegalArgumentException resets the flags through
            // showConnectionError.
            bluetoothGatt = device.connectGatt(getApplicationContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (IllegalArgumentException exception) {
            Timber.d("[RESETACTIVITY] " + "ERROR CONNECT: " + exception.getLocalizedMessage());
            showConnectionError();
        }
    }

    /**
     * Swaps the button for the progress indicator before connecting. An invalid address restores
     * the scan view, and a short address or null device goes to showFailure and back to
     * MainActivity.
     */
    public final void reconnectFromMac() {
        binding.resetResetBtn.setVisibility(View.GONE);
        binding.resetProgress.setVisibility(View.VISIBLE);

        BluetoothDevice device;

        if (macAddress != null && macAddress.length() >= 12) {

            try {
                device = bluetoothAdapter.getRemoteDevice(macAddress);
            } catch (Exception e) {
                // Exception here if syntax of MAC address is wrong
                Timber.d("[RESETACTIVITY] " + "GET REMOTE DEVICE FAILED : " + e.getLocalizedMessage());

                Toast.makeText(this, getString(R.string.invalid_mac_entered), Toast.LENGTH_LONG).show();

                binding.resetTitleText.setText(getString(R.string.try_again));
                binding.resetScanContainer.setVisibility(View.VISIBLE);
                binding.resetTracerContainer.setVisibility(View.GONE);

                return;
            }
            if (device == null) {
                Timber.d("[RESETACTIVITY] " + "GET REMOTE DEVICE FAILED, RETURN");
                showFailure();
                return;
            } else {
                // If we succeeded, we can connect to the device
                connectToDevice(device);
            }
        } else {
            showFailure();
        }
    }

    public final void showFailure() {
        Toast.makeText(ResetActivity.this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show();

        // Releases any GATT connection before going back to MainActivity with status 2.
        resetState();
        startMainActivity(2);
    }

    /**
     * Clearing connecting and connectRetries here reopens onResetTracer's guard. Setting the
     * button text to try_again makes the next tap call reconnectFromMac, not the confirmation
     * dialog.
     */
    public final void showConnectionError() {
        if (connecting) {
            Timber.d("[RESETACTIVITY] " + "SHOW CONNECTION ERROR, CONNECTING IS TRUE");

            connecting = false;
            connectRetries = 0;
        }

        Timber.d("[RESETACTIVITY] SHOW CONNECTION ERROR, LET USER RETRY");

        // May be called from GATT callback threads, so all view changes are posted to the UI
        // thread.
        runOnUiThread(() -> {
            Toast.makeText(ResetActivity.this, getString(R.string.error_connecting), Toast.LENGTH_LONG).show();

            binding.resetScanContainer.setVisibility(View.VISIBLE);
            binding.resetTracerContainer.setVisibility(View.GONE);
            binding.resetResetBtn.setText(getString(R.string.try_again));
            binding.resetResetBtn.setBackgroundResource(R.drawable.secondary_button_inactive);
            binding.resetTitleText.setText(getString(R.string.try_again));
            binding.resetResetBtn.setVisibility(View.VISIBLE);
            binding.resetProgress.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Handles one missing step per call, in this order: permissions, then an enabled adapter, then
     * the scanner. The user must tap scan again after granting or enabling, since the result
     * handlers below only reset the view.
     */
    public final void checkBluetoothAndScan() {
        if (!PermissionUtil.checkPermission(this, PermissionUtil.BLUETOOTH_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PermissionUtil.BLUETOOTH_PERMISSIONS, 0);
        } else if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 0);
        } else {
            scanLauncher.launch(new Intent(this, BarcodeScannerActivity.class));
        }
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity reaches
     * STARTED, as registerForActivityResult requires; scan results go to ResultAdapter.
     */
    public ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultAdapter(this));

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 0 matches the enable-Bluetooth request in checkBluetoothAndScan. On
        // success, the view returns to its scan state.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            binding.resetTitleText.setText(getString(R.string.reset_title_text));
            binding.resetScanContainer.setVisibility(View.VISIBLE);
            binding.resetTracerContainer.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 matches the permission request in checkBluetoothAndScan and only resets
        // the view when all results are granted.
        if (requestCode == 0 && PermissionUtil.verifyPermissions(grantResults)) {
            binding.resetTitleText.setText(getString(R.string.reset_title_text));
            binding.resetScanContainer.setVisibility(View.VISIBLE);
            binding.resetTracerContainer.setVisibility(View.GONE);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResetInfo(View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.battery_info_header));
        alertDialog.setMessage(getString(R.string.reset_info_text));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                ResetDismissListener.instance
        );
        alertDialog.show();
    }

    // ----------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so leaving this screen always opens MainActivity
        // with status 2.
        startMainActivity(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open GATT connection when the activity goes away, so callbacks stop reaching
        // a destroyed screen.
        resetState();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // ----------------------------------------------------------
    // Action listeners
    // ----------------------------------------------------------


    public void onResetTracer(View view) {
        // Taps are ignored while a connection is in progress or retries are pending. After
        // showConnectionError both are cleared, so the button works again.
        if (!connecting && connectRetries == 0) {
            // After a failed attempt the button reads "try again" and the connection is retried right away
            if (binding.resetResetBtn.getText().equals(getString(R.string.try_again))) {
                reconnectFromMac();
            } else {
                // Open a dialog to ask the user whether the want to confirm or not
                new AlertDialog.Builder(this).setTitle(getString(R.string.reset_tracer)).setMessage(getString(R.string.reset_tracer_confirm)).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(getString(R.string.yes_reset), new DemoPermissionListener(this)).setNegativeButton(android.R.string.no, null).show();
            }
        }
    }

    public void onStartBarcodeScan(View view) {
        checkBluetoothAndScan();
    }
}
