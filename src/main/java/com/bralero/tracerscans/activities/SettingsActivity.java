/*
 * Configures a BLE device found through a scanned QR code. The screen first gets the Bluetooth
 * permission and adapter ready, then opens a barcode scanner, then connects to the MAC address the
 * scanner returns. After connecting, one GATT callback object drives a fixed chain: discover
 * services, read the battery level, write a default setup value, then either write the six entered
 * fields or read the setup back; the first setup read also writes the current time. Flags and
 * retry counters are shared between UI handlers and the Bluetooth callback thread, and
 * handleDisconnect resets them. After a write, a Handler re-reads the setup every five seconds
 * until a setup read arrives.
 */
package com.bralero.tracerscans.activities;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.bluetooth.CTUUID;
import com.bralero.tracerscans.databinding.ActivitySettingsBinding;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PermissionUtil;

import app.adapters.MainThreadTask;
import app.adapters.MultiCallbackHandler;

import app.adapters.TaskRunnable;
import app.adapters.UiActionTask;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Keeps all connection state in public fields with no locking, so the GATT callback, the UI
 * handlers and the poll runnable all read and change the same values.
 */
public class SettingsActivity extends BaseInputActivity {

    public ActivitySettingsBinding binding;
    /**
     * Set from the scanned code as its first four characters.
     */
    public String deviceLabel = "";
    /**
     * Scanned MAC string with colons. connectByAddress needs at least three characters, and both
     * setup writes take entries 4 and 5 of its parsed form, so a connection that reaches those
     * writes must hold a full address.
     */
    public String macAddress = "";
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothDevice device;
    /**
     * Connection returned by connectGatt, and null while none is open. readSetup, writeSetup and
     * the battery-read path check it before use.
     */
    public BluetoothGatt gatt;
    public int batteryLevel = 0;
    /**
     * Counts reconnects after status 133; it is capped at five and reset on a successful connect
     * and in handleDisconnect. onReadSetup and onWriteSetup start a connection only while it is
     * zero, so a retry chain already running is not doubled.
     */
    public int connectRetryCount = 0;
    /**
     * Counts service rediscoveries when the battery service or its characteristic is missing; it
     * is capped at five.
     */
    public int serviceRetryCount = 0;
    /**
     * Set after the first setup read writes the time. Nothing in this class clears it, so the time
     * is written at most once per activity instance.
     */
    public boolean timeWritten = false;
    /**
     * False until the default setup value written after the battery read is acknowledged.
     * onCharacteristicWrite uses it to tell that default write apart from the entered-settings
     * write, and onServicesDiscovered clears it for each new connection.
     */
    public boolean setupWritten = false;

    /**
     * Last setup value read from the device. writeSetup edits it in place and keeps bytes 0 and 5
     * as read, so a setup read must have filled it with at least ten bytes before any write.
     */
    public byte[] setupBytes;

    public static final int REQUEST_BLUETOOTH = 0;

    public boolean readRequested = false;
    public boolean connecting = false;
    public boolean connected = false;
    /**
     * Chooses what follows the default setup write: true writes the entered fields, false reads
     * the setup. writeSetup clears it once its write is sent.
     */
    public boolean writeMode = false;

    /**
     * True from a setup write until the next setup read arrives; while it is true,
     * pollSetupRunnable keeps re-reading.
     */
    public boolean awaitingSetupReply = false;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and the poll runs on the main thread.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // use this to check if BLE is supported on the device
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getString(R.string.toast_ble_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // finish() does not leave onCreate, so the code below still runs; this check keeps a
        // second toast from showing after the first failure.
        if (!isFinishing()) {
            if (bluetoothAdapter == null) {
                Toast.makeText(this, getString(R.string.toast_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // Starting at once means the user first meets the permission prompt, the enable-Bluetooth
        // prompt or the scanner.
        startScan();

        // One watcher serves all six fields and tells them apart by the text object it receives.
        binding.settingsSensorEdit.addTextChangedListener(fieldTextWatcher);
        binding.settingsDurationEdit.addTextChangedListener(fieldTextWatcher);
        binding.settingsWaitingEdit.addTextChangedListener(fieldTextWatcher);
        binding.settingsAdvertisementEdit.addTextChangedListener(fieldTextWatcher);
        binding.settingsThresholdEdit.addTextChangedListener(fieldTextWatcher);
        binding.settingsOutputEdit.addTextChangedListener(fieldTextWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open GATT connection and removes the pending setup poll, so the handler no
        // longer holds it.
        handleDisconnect(false);
        Runtime.getRuntime().gc();
        finish();
    }

    /**
     * Checks the six fields in screen order and stops at the first problem. An empty field gets
     * error_not_set and a text that isValidByte rejects gets error_not_valid. Only when every
     * field passes does it go on; writeSetup later parses each field with Integer.parseInt and
     * relies on this check having passed.
     */
    public void onWriteSetup(View view) {
        boolean canWrite = false;

        // only the first invalid field gets an error
        if (getSensorText().length() == 0) {
            setTextFieldError(binding.settingsSensorEdit);
            setFieldError(binding.settingsSensorError, getString(R.string.error_not_set));
        } else if (!isValidByte(getSensorText())) {
            setTextFieldError(binding.settingsSensorEdit);
            setFieldError(binding.settingsSensorError, getString(R.string.error_not_valid));
        } else if (getDurationText().length() == 0) {
            setTextFieldError(binding.settingsDurationEdit);
            setFieldError(binding.settingsDurationError, getString(R.string.error_not_set));
        } else if (!isValidByte(getDurationText())) {
            setTextFieldError(binding.settingsDurationEdit);
            setFieldError(binding.settingsDurationError, getString(R.string.error_not_valid));
        } else if (getWaitingText().length() == 0) {
            setTextFieldError(binding.settingsWaitingEdit);
            setFieldError(binding.settingsWaitingError, getString(R.string.error_not_set));
        } else if (!isValidByte(getWaitingText())) {
            setTextFieldError(binding.settingsWaitingEdit);
            setFieldError(binding.settingsWaitingError, getString(R.string.error_not_valid));
        } else if (getAdvertisementText().length() == 0) {
            setTextFieldError(binding.settingsAdvertisementEdit);
            setFieldError(binding.settingsAdvertisementError, getString(R.string.error_not_set));
        } else if (!isValidByte(getAdvertisementText())) {
            setTextFieldError(binding.settingsAdvertisementEdit);
            setFieldError(binding.settingsAdvertisementError, getString(R.string.error_not_valid));
        } else if (getThresholdText().length() == 0) {
            setTextFieldError(binding.settingsThresholdEdit);
            setFieldError(binding.settingsThresholdError, getString(R.string.error_not_set));
        } else if (!isValidByte(getThresholdText())) {
            setTextFieldError(binding.settingsThresholdEdit);
            setFieldError(binding.settingsThresholdError, getString(R.string.error_not_valid));
        } else if (getOutputText().length() == 0) {
            setTextFieldError(binding.settingsOutputEdit);
            setFieldError(binding.settingsOutputError, getString(R.string.error_not_set));
        } else if (!isValidByte(getOutputText())) {
            setTextFieldError(binding.settingsOutputEdit);
            setFieldError(binding.settingsOutputError, getString(R.string.error_not_valid));
        } else {
            canWrite = true;
        }


        // The buttons stay hidden until a later setup read shows them again; showConnectionError
        // hides the progress on failure.
        if (canWrite) {
            binding.settingsReadBtn.setVisibility(View.GONE);
            binding.settingsWriteBtn.setVisibility(View.GONE);
            binding.settingsWriteProgress.setVisibility(View.VISIBLE);
            writeMode = true;
            // When already connected the write goes out now. Otherwise writeMode makes the
            // connection chain call writeSetup once the default setup write is acknowledged.
            if (connected) {
                // let's write all settings to the pod
                writeSetup();
            } else {
                // no connection so first connect before writing to pod
                if (!connecting && connectRetryCount == 0) {
                    // With no device left from an earlier attempt, the scanned MAC is resolved
                    // again; a device kept by handleDisconnect(true) is reused directly.
                    if (device == null) {
                        connectByAddress();
                    } else {
                        connectDevice(device);
                    }
                }
            }
        }
    }

    /**
     * Same flow as onWriteSetup but without validation. writeMode false makes the chain end in
     * readSetup, and the buttons come back when the setup read arrives.
     */
    public void onReadSetup(View view) {
        binding.settingsReadBtn.setVisibility(View.GONE);
        binding.settingsWriteBtn.setVisibility(View.GONE);
        binding.settingsWriteProgress.setVisibility(View.VISIBLE);
        writeMode = false;
        readRequested = true;
        if (connected) {
            // only read setup information
            readSetup();
        } else {
            // no connection so first connect before reading from pod
            if (!connecting && connectRetryCount == 0) {
                if (device == null) {
                    connectByAddress();
                } else {
                    connectDevice(device);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action by starting MainActivity with settings extra 2. This
        // method does not finish the activity itself; FLAG_ACTIVITY_CLEAR_TOP removes it when
        // MainActivity is already below it in the task.
        navigateToMain(2);
    }

    public void onStartScan(View view) {
        startScan();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Retries the connection with the stored MAC address, without scanning again.
     */
    public void onRetry(View view) {
        binding.settingsScanBtn.setVisibility(View.GONE);
        binding.settingsScanRetryBtn.setVisibility(View.GONE);
        binding.settingsReadProgress.setVisibility(View.VISIBLE);
        binding.settingsTitleText.setText(getString(R.string.connecting));

        connectByAddress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The user enabled bluetooth.
        if (requestCode == REQUEST_BLUETOOTH && resultCode == RESULT_OK) {
            // Only restores the scan button under a try-again title; the scanner opens when the
            // user presses it again.
            binding.settingsTitleText.setText(getString(R.string.try_again));
            binding.settingsScanBtn.setVisibility(View.VISIBLE);
            binding.settingsScanRetryBtn.setVisibility(View.GONE);
            binding.settingsReadProgress.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The user granted the bluetooth permissions.
        if (requestCode == 0 && PermissionUtil.verifyPermissions(grantResults)) {
            // Request code 0 matches the one startScan passes to requestPermissions. As after
            // enabling Bluetooth, the scan is not restarted here.
            binding.settingsTitleText.setText(getString(R.string.try_again));
            binding.settingsScanBtn.setVisibility(View.VISIBLE);
            binding.settingsScanRetryBtn.setVisibility(View.GONE);
            binding.settingsReadProgress.setVisibility(View.GONE);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, which
     * registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new MultiCallbackHandler(this));
    // Not registered: the scanner returns the code as the result's data, which MultiCallbackHandler reads
    public ActivityResultCallback<ActivityResult> scanExtraCallback = (
            new ActivityResultCallback<ActivityResult>() {

                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                String qrCode = extras.getString("result");
                                // A code of any other length, or a missing one, is ignored and the
                                // screen stays as it was.
                                if (qrCode != null && qrCode.length() == 17) {
                                    // QR code has the length of a mac address
                                    deviceLabel = qrCode.substring(0, 4);
                                    macAddress = qrCode;

                                    binding.settingsScanBtn.setVisibility(View.GONE);
                                    binding.settingsScanRetryBtn.setVisibility(View.GONE);
                                    binding.settingsReadProgress.setVisibility(View.VISIBLE);
                                    binding.settingsTitleText.setText(getString(R.string.connecting));

                                    connectByAddress();
                                }
                            }
                        }
                    }
                }
            }
    );

    /**
     * Takes the first missing step, in order: permission request, then enabling Bluetooth, then
     * the scanner. Each of the first two returns through a result callback that only restores the
     * scan button, so the user presses scan again to move on.
     */
    @SuppressLint("MissingPermission")
    public final void startScan() {
        // Ask for the bluetooth permissions when they are not granted yet
        if (!PermissionUtil.checkPermission(this, PermissionUtil.BLUETOOTH_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PermissionUtil.BLUETOOTH_PERMISSIONS, 0);
            return;
        }

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // Device does not support Bluetooth or Bluetooth is off so ask the user to enable it.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // REQUEST_BLUETOOTH (0) is the request code that onActivityResult checks after Bluetooth is
            // enabled.
            startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH);
        } else {
            // Device does have BLE available
            // open the barcode scanner to scan the QR code
            scanLauncher.launch(new Intent(SettingsActivity.this, BarcodeScannerActivity.class));
        }
    }

    /**
     * Resolves the stored MAC to a device and connects. An address shorter than three characters
     * goes to showGenericError, which disconnects and leaves for the main screen. An address the
     * adapter rejects throws; this is reported as an invalid MAC, and the screen is left ready for
     * a new scan.
     */
    public final void connectByAddress() {
        if (macAddress == null || macAddress.length() < 3) {
            // error so show error and where to scan
            showGenericError();
        } else {
            // first lets see if we can find a device with given mac id
            BluetoothDevice remoteDevice = null;
            try {
                remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);
            } catch (Exception ex) {
                Timber.d("[SETTINGSACTIVITY] GET REMOTE DEVICE FAILED : " + ex.getLocalizedMessage());
                Toast.makeText(this, getString(R.string.invalid_mac_entered), Toast.LENGTH_LONG).show();

                binding.settingsTitleText.setText(getString(R.string.try_again));
                binding.settingsScanBtn.setVisibility(View.VISIBLE);
                binding.settingsScanRetryBtn.setVisibility(View.GONE);
                binding.settingsReadProgress.setVisibility(View.GONE);
                return;
            }

            if (remoteDevice == null) {
                Timber.d("[SETTINGSACTIVITY] GET REMOTE DEVICE FAILED, RETURN");
                showGenericError();
                return;
            }
            connectDevice(remoteDevice);
        }
    }

    /**
     * Opens a GATT connection, and the connecting flag blocks a second call until the callback or
     * an error clears it. During a retry it runs on the Bluetooth callback thread, so the title
     * update is posted with runOnUiThread. autoConnect is false, so the system makes one direct
     * attempt instead of waiting for the device to appear.
     */
    @SuppressLint("MissingPermission")
    public final void connectDevice(@NonNull BluetoothDevice nextDevice) {

        if (connecting) {
            Timber.i("[SETTINGSACTIVITY] RECONNECT BUT WE ARE ALREADY CONNECTING THUS WE CANNOT!");
            return;
        }

        // connect to device
        device = nextDevice;
        runOnUiThread(() -> binding.settingsTitleText.setText(getString(R.string.connecting)));
        connecting = true;
        try {
            // connect to the gatt server on the device
            gatt = device.connectGatt(getApplicationContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (IllegalArgumentException e) {
            Timber.d("[SETTINGSACTIVITY] ERROR CONNECT: " + e.getLocalizedMessage());
            // connecting is still true here, so showConnectionError sets the try-again title and
            // clears the flag.
            showConnectionError();
        }
    }

    // Various callback methods defined by the BLE API.
    /**
     * Type of the gatt callback, through which the setup read and write results reach the screen.
     */
    public class GattCallback extends BluetoothGattCallback {
        /**
         * Exposes the outer activity to code that holds only the callback object; UiActionTask and
         * TaskRunnable are handed the callback, not the activity.
         */
        public final SettingsActivity activity = SettingsActivity.this;
    }

    /**
     * The methods below run on a Bluetooth binder thread, not the main thread. View changes
     * therefore go through runOnUiThread, and the sleeps below block only that thread.
     */
    public final BluetoothGattCallback gattCallback =
            new GattCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onConnectionStateChange(final BluetoothGatt gatt, final int gattStatus,
                                                    final int newState) {
                    Timber.d("[SETTINGSACTIVITY] ON CONNECTION CHANGE WITH STATUS " + gattStatus +
                            " AND NEW STATE " + newState);
                    // A clean status splits into connect and disconnect. Any other status is acted
                    // on only when it reports a disconnect.
                    if (gattStatus == BluetoothGatt.GATT_SUCCESS) {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            Timber.d("[SETTINGSACTIVITY] CONNECT CALLBACK");
                            runOnUiThread(() -> binding.settingsTitleText.setText(getString(R.string.scan_reading_text)));
                            connected = true;
                            // The same gatt connectDevice stored from connectGatt.
                            SettingsActivity.this.gatt = gatt;

                            // Attempts to discover services after successful connection.
                            gatt.discoverServices();
                            // A successful connection resets the retry budget for the next
                            // failure.
                            connectRetryCount = 0;
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            // disconnect status
                            Timber.d("[SETTINGSACTIVITY]  GATT SUCCESS, DISCONNECT STATUS: " + gattStatus);
                            handleDisconnect(false);
                        }
                    } else {
                        // There are three outcomes. Status 133 with a known device retries. Status
                        // 34 closes the connection but keeps the device for the next attempt.
                        // Anything else closes, forgets the device and shows the error.
                        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            connected = false;
                            Timber.d("[SETTINGSACTIVITY]  DISCONNECT STATUS: " + gattStatus);
                            // 133 is the generic GATT_ERROR status
                            if (gattStatus == 133 && device != null && connectRetryCount < 5) {
                                Timber.d("[SETTINGSACTIVITY]  GATT_ERROR AND HAS DEVICE, GATT DISCONNECT");

                                // retry by disconnecting and reconnecting
                                gatt.disconnect();
                                gatt.close();


                                // get all variables in order
                                if (SettingsActivity.this.gatt != null) {
                                    SettingsActivity.this.gatt.disconnect();
                                }
                                if (SettingsActivity.this.gatt != null) {
                                    SettingsActivity.this.gatt.close();
                                }
                                if (SettingsActivity.this.gatt != null) {
                                    SettingsActivity.this.gatt = null;
                                }

                                // Clearing connecting before calling connectDevice is needed, or
                                // its guard would return without reconnecting. A retry happens
                                // while the counter is 0 to 4, so at most five reconnects run in a
                                // row; a sixth 133 falls through to the error branch.
                                connecting = false;
                                connectRetryCount++;

                                try {
                                    // Half-second pause before reconnecting, taken on the callback
                                    // thread.
                                    TimeUnit.MILLISECONDS.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                Timber.d("[SETTINGSACTIVITY] EVERYTHING HAS BEEN RESET, RETRY TO CONNECT");
                                connectDevice(device);
                            } else if (gattStatus == 34 && device != null) {
                                Timber.d("[SETTINGSACTIVITY] DISCONNECTING WITH STATUS 34, DISCONNECT BUT KEEP DEVICE IN MEMORY");
                                // do disconnect but don't delete device
                                handleDisconnect(true);
                            } else {
                                // error with connection
                                Timber.d("[SETTINGSACTIVITY] ERROR, HANDLE DISCONNECT AND SHOW CONNECTION ERROR");
                                handleDisconnect(false);
                                showConnectionError();
                            }
                        }
                    }
                }

                @Override
                // New services discovered
                public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                    Timber.d("[SETTINGSACTIVITY] ON SERVICES DISCOVERED");
                    boolean failed = false;
                    // Cleared for each discovery, so the next acknowledged setup write counts as
                    // the default write.
                    setupWritten = false;

                    // start by reading the battery level
                    BluetoothGattService service = gatt.getService(CTUUID.BATTERY_SERVICE);
                    if (service != null) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(CTUUID.BATTERY_LEVEL_CHAR);
                        if (characteristic != null) {
                            Timber.d("[SETTINGSACTIVITY] ON SERVICES DISCOVERED, GO TO READ CHARACTERISTIC");
                            gatt.readCharacteristic(characteristic);
                        } else {
                            Timber.e("[SETTINGSACTIVITY] CAN'T FIND BATTERY CHARACTERISTIC");
                            failed = true;
                        }
                    } else {
                        Timber.e("[SETTINGSACTIVITY] CAN'T FIND BATTERY SERVICE");
                        failed = true;
                    }

                    if (failed) {
                        //do some retry logic
                        Timber.d("[SETTINGSACTIVITY] SERVICES DISCOVERED FAILED");
                        // Up to five rediscoveries, 200 ms apart. After that the connection is
                        // dropped, the error shown and the counter reset.
                        if (serviceRetryCount < 5) {
                            serviceRetryCount++;
                            try {
                                TimeUnit.MILLISECONDS.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            gatt.discoverServices();
                        } else {
                            handleDisconnect(false);
                            showConnectionError();
                            serviceRetryCount = 0;
                        }
                    }
                }

                // Result of a characteristic read operation
                @Override
                public void onCharacteristicRead(final BluetoothGatt gatt,
                                                 final BluetoothGattCharacteristic characteristic,
                                                 final int status) {
                    // There are four branches. A failed read shows the error. A battery read leads
                    // to the default setup write. A setup read stores the value, writes the time
                    // once and shows the buttons. Any other characteristic counts as an error.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        Timber.e("[SETTINGSACTIVITY] ERROR READING CHARACTERISTIC STATUS: " + status);
                        showConnectionError();
                    } else if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().equals(CTUUID.BATTERY_LEVEL_CHAR)) {
                        // passed battery check
                        boolean failed = false;
                        final String value = characteristic.getStringValue(0);
                        // A null string means the characteristic carried no readable value; that
                        // ends the connection and shows the error.
                        if (value == null) {
                            Timber.e("[SETTINGSACTIVITY] CAN'T READ BATTERY LEVEL");
                            handleDisconnect(false);
                            failed = true;
                        } else {
                            // Reads the first byte as unsigned, so a byte 0xC8 gives 200, not -56.
                            batteryLevel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                            Timber.i("[SETTINGSACTIVITY] ON BATTERY CHARACTERISTIC READ, VALUE IS:" + batteryLevel);

                            // writing setup
                            Timber.d("[SETTINGSACTIVITY] WRITE setup check");

                            // The default setup value is ten bytes, all zero except indices 4 and
                            // 9, which take entries 4 and 5 of the parsed MAC. Removing the five
                            // colons from a 17-character MAC leaves 12 hex digits for the helper.
                            // The acknowledgement of this write in onCharacteristicWrite decides
                            // between writing and reading the setup.
                            if (SettingsActivity.this.gatt != null) {
                                BluetoothGattService service = SettingsActivity.this.gatt.getService(CTUUID.DEVICE_SERVICE);
                                if (service != null) {
                                    BluetoothGattCharacteristic setupCharacteristic = service.getCharacteristic(CTUUID.SETUP_CHAR);
                                    if (setupCharacteristic != null) {
                                        byte[] macBytes = HelperUtil.hexStringToByteArray(macAddress.replace(":", ""));
                                        byte[] setupBytesDefault = new byte[]{0, 0, 0, 0, macBytes[4], 0, 0, 0, 0, macBytes[5]};
                                        setupCharacteristic.setValue(setupBytesDefault);
                                        SettingsActivity.this.gatt.writeCharacteristic(setupCharacteristic);
                                    }
                                }
                            }
                        }

                        if (failed) {
                            showConnectionError();
                        }
                    } else if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().equals(CTUUID.SETUP_CHAR)) {
                        // passed setup check
                        Timber.i("[SETTINGSACTIVITY] ON SETUP CHARACTERISTIC READ");
                        final byte[] bytes = characteristic.getValue();

                        // if we were waiting through polling for setup, stop now
                        if (awaitingSetupReply && setupBytes != null) {
                            handler.removeCallbacks(pollSetupRunnable);
                            awaitingSetupReply = false;
                        }

                        // Stored for every setup read, so the next writeSetup edits the most
                        // recent value.
                        setupBytes = bytes;

                        if (!timeWritten) {
                            // writing time
                            Timber.d("[SETTINGSACTIVITY] WRITE time");

                            if (SettingsActivity.this.gatt != null) {
                                BluetoothGattService deviceService = SettingsActivity.this.gatt.getService(CTUUID.DEVICE_SERVICE);
                                if (deviceService != null) {
                                    BluetoothGattCharacteristic timeCharacteristic = deviceService.getCharacteristic(CTUUID.TIME_DATE_CHAR);
                                    if (timeCharacteristic != null) {
                                        timeCharacteristic.setValue(HelperUtil.getTimeStampInBytes());
                                        SettingsActivity.this.gatt.writeCharacteristic(timeCharacteristic);
                                    }
                                }
                            }

                            timeWritten = true;
                        }

                        // Both progress indicators are hidden, because this read can end a
                        // scan-connect, a read or a write.
                        runOnUiThread(() -> {
                            binding.settingsReadProgress.setVisibility(View.GONE);
                            binding.settingsWriteProgress.setVisibility(View.GONE);
                            binding.settingsReadBtn.setVisibility(View.VISIBLE);
                            binding.settingsWriteBtn.setVisibility(View.VISIBLE);
                        });
                        // Shows the setup editor filled with the bytes just read.
                        runOnUiThread(new UiActionTask(this));
                    } else {
                        // unexpected characteristic so show the connection error
                        Timber.e("[SETTINGSACTIVITY] ERROR READING CHARACTERISTIC STATUS: " + status);
                        showConnectionError();
                    }
                }

                @Override
                // Characteristic write successfully
                public void onCharacteristicWrite(final BluetoothGatt gatt,
                                                  final BluetoothGattCharacteristic characteristic,
                                                  final int status) {
                    Timber.d("[SETTINGSACTIVITY] ON CHAR WRITE!");
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (characteristic.getUuid().equals(CTUUID.SETUP_CHAR)) {
                            // The first setup write is the setup check written after reading the battery level.
                            if (!setupWritten) {
                                // Only set the first time.
                                setupWritten = true;
                                // In write mode write the entered settings, otherwise read the current settings.
                                if (writeMode) {
                                    writeSetup();
                                } else {
                                    readSetup();
                                }
                            } else {
                                Timber.i("[SETTINGSACTIVITY] ON CHARACTERISTIC SETUP WRITE SUCCESS");
                                // Reading back right after the write sends the stored value to
                                // onCharacteristicRead, which stops the poll and brings the
                                // buttons back.
                                readSetup();

                                runOnUiThread(() -> binding.settingsWriteProgress.setVisibility(View.GONE));
                                runOnUiThread(new TaskRunnable(this));
                            }
                        } else if (characteristic.getUuid().equals(CTUUID.TIME_DATE_CHAR)) {
                            Timber.i("[SETTINGSACTIVITY] ON CHARACTERISTIC DATETIME WRITE SUCCESS");
                        }
                    } else {
                        // A failed setup check ends the connection with the connection error. A
                        // failed write of the entered settings is only logged; the polling that
                        // writeSetup started reads the setup back and brings the buttons back.
                        Timber.e("[SETTINGSACTIVITY] ERROR WRITING CHARACTERISTIC STATUS: " + status);
                        if (!setupWritten) {
                            handleDisconnect(false);
                            showConnectionError();
                        }
                    }
                }
            };

    /**
     * Each getter reads one input field through getEditTextValue, which the base activity
     * provides.
     */
    public final String getSensorText() {
        return getEditTextValue(binding.settingsSensorEdit);
    }

    public final String getDurationText() {
        return getEditTextValue(binding.settingsDurationEdit);
    }

    public final String getWaitingText() {
        return getEditTextValue(binding.settingsWaitingEdit);
    }

    public final String getAdvertisementText() {
        return getEditTextValue(binding.settingsAdvertisementEdit);
    }

    public final String getThresholdText() {
        return getEditTextValue(binding.settingsThresholdEdit);
    }

    public final String getOutputText() {
        return getEditTextValue(binding.settingsOutputEdit);
    }

    /**
     * Tears down in a fixed order: a refresh method looked up by reflection on the gatt object,
     * then disconnect, then close, then the field is cleared. A failure of the reflection call is
     * logged and swallowed, so disconnect and close still run. keepDevice true keeps device, so
     * the next attempt can skip the address lookup. All flags and counters are reset and the poll
     * is removed, so it can be called in any state, including with no connection.
     */
    public final void handleDisconnect(boolean keepDevice) {
        Timber.d("[SETTINGSACTIVITY] handleDisconnect");
        if (gatt != null) {
            Timber.d("[SETTINGSACTIVITY] REFRESH DEVICE CACHE");
            if (gatt != null) {
                try {
                    Method refreshMethod = gatt.getClass().getMethod("refresh");
                    if (refreshMethod != null) {
                        refreshMethod.invoke(gatt);
                    }
                } catch (Exception ignored) {
                    Timber.e("[SETTINGSACTIVITY] An exception occured while refreshing device");
                }
            }
            gatt.disconnect();
        }
        if (gatt != null) {
            gatt.close();
        }
        if (gatt != null) {
            gatt = null;
        }

        // if device can be kept, do it. In some cases we need a retry with no change in device.
        if (!keepDevice && device != null) {
            device = null;
        }

        connecting = false;
        connected = false;
        connectRetryCount = 0;
        serviceRetryCount = 0;

        handler.removeCallbacks(pollSetupRunnable);
    }

    /**
     * Called from the GATT callback thread as well as the main thread, so every view change is
     * posted with runOnUiThread. A connecting flag still set is cleared here, so a later retry can
     * connect again.
     */
    public final void showConnectionError() {
        // The title reads try_again after a connect attempt, else scan_retry_text. The retry and scan
        // buttons are shown in either case.
        runOnUiThread(new MainThreadTask(this));
        if (connecting) {
            Timber.d("[SETTINGSACTIVITY] SHOW CONNECTION ERROR, CONNECTING IS TRUE");
            runOnUiThread(() -> binding.settingsTitleText.setText(getString(R.string.try_again)));
            connecting = false;
        }
        Timber.d("[SETTINGSACTIVITY] SHOW CONNECTION ERROR, CONNECTING IS FALSE, SHOW FINISH BUTTON CLICKED");
        runOnUiThread(() -> {
            binding.settingsReadProgress.setVisibility(View.GONE);
            binding.settingsWriteProgress.setVisibility(View.GONE);
            binding.settingsScanBtn.setVisibility(View.VISIBLE);
            binding.settingsScanRetryBtn.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Used when there is no usable address: it drops any connection and leaves for the main
     * screen. It shows a Toast directly, so it has to run on the main thread; its callers in this
     * class run there.
     */
    public final void showGenericError() {
        Toast.makeText(this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_LONG).show();
        handleDisconnect(false);
        Runtime.getRuntime().gc();
        navigateToMain(2);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to a MainActivity already in the task and removes the
     * activities above it; the number is passed as the settings extra.
     */
    public final void navigateToMain(Integer extra) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("settings", extra);
        startActivity(intent);
    }

    /**
     * Setup bytes as written: index 1 sensor, 2 duration, 3 waiting, 6 advertisement, 7 threshold,
     * 8 output, and 4 and 9 the MAC entries 4 and 5. Indices 0 and 5 keep the value last read. For
     * example, entering 30 as duration puts the byte for 30 at index 2.
     */
    public final void writeSetup() {
        Timber.d("[SETTINGSACTIVITY]WRITE setup");

        if (gatt != null) {
            BluetoothGattService service = gatt.getService(CTUUID.DEVICE_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(CTUUID.SETUP_CHAR);
                if (characteristic != null) {
                    byte[] macBytes = HelperUtil.hexStringToByteArray(macAddress.replace(":", ""));
                    setupBytes[1] = HelperUtil.unsignedIntToByte(Integer.parseInt(getSensorText()));
                    setupBytes[2] = HelperUtil.unsignedIntToByte(Integer.parseInt(getDurationText()));
                    setupBytes[3] = HelperUtil.unsignedIntToByte(Integer.parseInt(getWaitingText()));
                    setupBytes[4] = macBytes[4];
                    setupBytes[6] = HelperUtil.unsignedIntToByte(Integer.parseInt(getAdvertisementText()));
                    setupBytes[7] = HelperUtil.unsignedIntToByte(Integer.parseInt(getThresholdText()));
                    setupBytes[8] = HelperUtil.unsignedIntToByte(Integer.parseInt(getOutputText()));
                    setupBytes[9] = macBytes[5];
                    characteristic.setValue(setupBytes);
                    gatt.writeCharacteristic(characteristic);

                    // Once the write is sent, writeMode goes false so a reconnection reads instead
                    // of writing again. The poll then starts, with the first re-read 5 seconds
                    // later unless a setup read cancels it first.
                    writeMode = false;
                    awaitingSetupReply = true;
                    handler.postDelayed(pollSetupRunnable, 5000);
                }
            }
        }
    }

    /**
     * Issues a read only; the result arrives in onCharacteristicRead. With no connection or no
     * setup characteristic it does nothing, so a poll tick while disconnected sends nothing.
     */
    public final void readSetup() {
        Timber.d("[SETTINGSACTIVITY] READ readSetup");
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(CTUUID.DEVICE_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(CTUUID.SETUP_CHAR);
                if (characteristic != null) {
                    gatt.readCharacteristic(characteristic);
                }
            }
        }
    }

    // Re-reads the setup every 5 seconds until the written setup has been read back.
    public Runnable pollSetupRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself on each run, so it repeats until removeCallbacks runs in the
            // setup-read branch or in handleDisconnect.
            readSetup();
            handler.postDelayed(pollSetupRunnable, 5000);
        }
    };

    /**
     * Created at construction, before binding exists. This works because binding is read only when
     * a text change is reported, after onCreate has registered the watcher.
     */
    public TextWatcher fieldTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before the edit is applied, so a field's error is cleared on the first
            // keystroke. The branch whose field holds this very text object is taken.
            if (s == binding.settingsSensorEdit.getText()) {
                hideFieldError(binding.settingsSensorError);
                hideTextFieldError(binding.settingsSensorEdit);
            } else if (s == binding.settingsDurationEdit.getText()) {
                hideFieldError(binding.settingsDurationError);
                hideTextFieldError(binding.settingsDurationEdit);
            } else if (s == binding.settingsWaitingEdit.getText()) {
                hideFieldError(binding.settingsWaitingError);
                hideTextFieldError(binding.settingsWaitingEdit);
            } else if (s == binding.settingsAdvertisementEdit.getText()) {
                hideFieldError(binding.settingsAdvertisementError);
                hideTextFieldError(binding.settingsAdvertisementEdit);
            } else if (s == binding.settingsThresholdEdit.getText()) {
                hideFieldError(binding.settingsThresholdError);
                hideTextFieldError(binding.settingsThresholdEdit);
            } else if (s == binding.settingsOutputEdit.getText()) {
                hideFieldError(binding.settingsOutputError);
                hideTextFieldError(binding.settingsOutputEdit);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Error clearing is done in beforeTextChanged, so this method and onTextChanged have
        // nothing to do.
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
