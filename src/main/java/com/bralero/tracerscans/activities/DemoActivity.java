/*
 * Lets the user pick two tracers by bar code and then watches for them over Bluetooth LE, showing
 * for each whether it is still advertising. onStartBarcodeScan and onStartBarcodeScan2 go through
 * launchBarcodeScan, which records the target slot in pendingTracerIndex before opening the
 * scanner. Once both addresses are known, startScan runs the LE scan and onScanResult matches
 * results against them. A tracer counts as alive only while its advertising-event counter keeps
 * rising, and each rise re-arms a 12-second per-tracer timeout that marks it lost and restarts the
 * scan. Permission, Bluetooth-enable and location prompts loop back into startScan through request
 * codes 0 and 1.
 */
package com.bralero.tracerscans.activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityDemoBinding;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PermissionUtil;

import app.adapters.ActionDispatcher;

import app.adapters.DeferredActionRunnable;
import app.adapters.MainThreadTask;
import app.adapters.UiRunnable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DemoActivity extends BaseInputActivity {

    /**
     * Value of pendingTracerIndex when no slot is chosen; a bar code result arriving then updates
     * neither address, because the callback only assigns for index 1 or 2.
     */
    public static final int NO_PENDING_TRACER = 0;
    public ActivityDemoBinding binding;

    /**
     * The runnable that starts the BLE animation when a scan starts.
     */
    public abstract class BleAnimationStarter implements Runnable {
        /**
         * Holds the enclosing activity, so the instance created in startScan can be handed to
         * DeferredActionRunnable with the activity reachable from it.
         */
        public final DemoActivity activity = DemoActivity.this;
    }
    public Context context;
    // Bluetooth related variables.
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner bluetoothLeScanner;
    /**
     * Set true only right before the scanner is started in startScan; stopScan checks it, so
     * stopping twice or before any start does nothing.
     */
    public boolean scanning = false;
    /**
     * Set when a tracer's counter first rises; once both are set, each matching result pauses the
     * search animation.
     */
    public boolean tracer1Found = false;
    public boolean tracer2Found = false;
    /**
     * One Handler per tracer, so removeCallbacksAndMessages(null) on it cancels only that tracer's
     * pending timeout and leaves the other's running.
     */
    public final Handler tracer1Handler = new Handler();
    public final Handler tracer2Handler = new Handler();
    public final Handler scanRestartHandler = new Handler();

    // Addresses of the two tracers to listen for, without colons.
    public String tracer1Address = "";
    public String tracer2Address = "";
    /**
     * Written by launchBarcodeScan just before the scanner opens, so the returned code lands in
     * the slot whose button was pressed.
     */
    public int pendingTracerIndex = NO_PENDING_TRACER;

    // Highest advertising event count seen so far for each tracer.
    public int tracer1AdvEvents = 0;
    /**
     * Counters start at 0, so the first packet from a tracer with any count of at least 1 is
     * accepted.
     */
    public int tracer2AdvEvents = 0;

    // Receives the bar code of the tracer chosen via onStartBarcodeScan or onStartBarcodeScan2.
    public ActivityResultLauncher<Intent> barcodeLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActionDispatcher(this));
    // Not registered: the scanner returns the code as the result's data, which ActionDispatcher reads
    public ActivityResultCallback<ActivityResult> barcodeExtraCallback = (
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // A cancelled scan, a missing Intent or a missing "barcode" extra each
                            // leave both addresses unchanged.
                            if (result.getResultCode() == RESULT_OK) {
                                Intent data = result.getData();
                                if (data != null) {
                                    String barcode = data.getStringExtra("barcode");
                                    if (barcode != null) {
                                        // Addresses are compared without ":".
                                        barcode = barcode.replace(":", "");
                                        // For example, with index 2 the code "AA:BB:CC:DD:EE:FF"
                                        // is stored as "AABBCCDDEEFF" in tracer2Address.
                                        if (pendingTracerIndex == 1) {
                                            tracer1Address = barcode;
                                        } else if (pendingTracerIndex == 2) {
                                            tracer2Address = barcode;
                                        }

                                        // Scanning only starts once both slots are filled; picking
                                        // the first tracer alone does nothing more.
                                        if (!tracer1Address.equals("") && !tracer2Address.equals("")) {
                                            startScan();
                                        }
                                    }
                                }
                            }
                        }
                    });

    /**
     * Posted by onScanResult 12000 ms after a tracer's last counter increase, and removed again
     * whenever a newer increase arrives.
     */
    public Runnable tracer1TimeoutTask = new Runnable() {
        public void run() {
            // Runs when Tracer1 has not advertised anything new for 12 seconds.
            binding.demoTracerImg.setImageResource(R.drawable.ic_wifi_strength_alert_outline);
            binding.demoTracerImg.destroyDrawingCache();
            // Resetting to 0 lets a tracer whose counter started over, for example after a power
            // cycle, be accepted again with a low count.
            tracer1AdvEvents = 0;
            // startScan stops any running scan first, so this amounts to a restart.
            startScan();
        }
    };
    public Runnable tracer2TimeoutTask = new Runnable() {
        public void run() {
            // Runs when Tracer2 has not advertised anything new for 12 seconds.
            binding.demoTracer2Img.setImageResource(R.drawable.ic_wifi_strength_alert_outline);
            binding.demoTracer2Img.destroyDrawingCache();
            tracer2AdvEvents = 0;
            startScan();
        }
    };

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            Timber.e("[DEMOACTIVITY] Scanning failed, restart scan. Errorcode: " + errorCode);
            // Retries through restartScanTask after 10 seconds; no retry limit is kept, so
            // repeated failures keep rescheduling.
            scanRestartHandler.postDelayed(restartScanTask, 10000);
        }

        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (device != null) {
                String deviceName = device.getName();
                if (deviceName != null && deviceName.length() != 0) {
                    // Only devices advertising exactly one of these two names are considered;
                    // anything with another name or no name is dropped.
                    if (device.getName().contentEquals("Cor") || device.getName().contentEquals("Corona Tracer")) {
                        String deviceAddress = device.getAddress();
                        deviceAddress = deviceAddress.replace(":", "");
                        // Is this one of the tracers we look for? Compared without ":".
                        if (deviceAddress.equals(tracer1Address) || deviceAddress.equals(tracer2Address)) {
                            if (result.getScanRecord() == null) {
                                return;
                            }
                            byte serviceData[] = HelperUtil.parseScanRecord(result.getScanRecord().getBytes());
                            // The count sits in bytes 2 and 3 as a little-endian value, so fewer
                            // than 4 bytes can't hold it; e.g. bytes 0x10 and 0x02 give 16 + 2 ×
                            // 256 = 528.
                            if (serviceData == null || serviceData.length < 4) {
                                return;
                            }

                            // Extract the number of broadcast events that have occured since the pod was turned on.
                            int advEvents = HelperUtil.byteToUnsignedInt(serviceData[2]) +
                                    HelperUtil.byteToUnsignedInt(serviceData[3]) * 256;
                            Timber.d("[DEMOACTIVITY]  POD ADDRESS IS: " + deviceAddress + " adv events is:"
                                    + advEvents + " ,Tracer1 has:" + tracer1AdvEvents + ", Tracer2 has:" + tracer2AdvEvents);
                            // This sets the display for the corresponding pod.
                            if (deviceAddress.equals(tracer1Address) && advEvents > tracer1AdvEvents) {
                                tracer1AdvEvents = advEvents;
                                tracer1Found = true;
                                // Show the tracer as connected.
                                binding.demoTracerImg.setImageResource(R.drawable.ic_bluetooth_connected_24);
                                // Clearing first keeps just one pending timeout per tracer;
                                // without it, every increase would queue another timeout.
                                tracer1Handler.removeCallbacksAndMessages(null);
                                tracer1Handler.postDelayed(tracer1TimeoutTask, 12000);
                            } else if (deviceAddress.equals(tracer2Address) && advEvents > tracer2AdvEvents) {
                                tracer2AdvEvents = advEvents;
                                tracer2Found = true;
                                // Show the tracer as connected.
                                binding.demoTracer2Img.setImageResource(R.drawable.ic_bluetooth_connected_24);
                                tracer2Handler.removeCallbacksAndMessages(null);
                                tracer2Handler.postDelayed(tracer2TimeoutTask, 12000);
                            }
                            // This dismisses the BLE animation.
                            if (tracer1Found && tracer2Found) {
                                // The pause is posted to the UI thread and guarded by isAnimating,
                                // so later results with both tracers found just find the animation
                                // already paused.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (binding.demoBleAnimation.isAnimating()) {
                                            binding.demoBleAnimation.pauseAnimation();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Used by onScanFailed as a delayed retry; onDestroy removes it from scanRestartHandler.
     */
    public final Runnable restartScanTask = new Runnable() {
        public void run() {
            startScan();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding is created before anything else because every later step and callback reaches
        // views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_demo);
        context = this;

        // Hide the title-bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // From here on BLE related variables are initialised.
        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getString(R.string.toast_ble_not_supported), Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the code below still runs; the isFinishing check
            // stops a second toast for the missing adapter.
            finish();
        }

        // Initializes a Bluetooth adapter.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        // Checks if Bluetooth is supported on the device.
        if (!isFinishing()) {
            if (bluetoothAdapter == null) {
                Toast.makeText(this, getString(R.string.toast_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs a MainThreadTask built with this activity, posted through runOnUiThread.
                new MainThreadTask(DemoActivity.this).run();
            }
        });

        // When Bluetooth is off the scanner taken here can be null; startScan fetches it again
        // before use.
        if (bluetoothAdapter != null) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Make sure that, in particular, animations have stopped and handlers are removed.
        stopScan();
        // Pending retries and timeouts would otherwise call startScan or touch the binding after
        // the activity is gone.
        scanRestartHandler.removeCallbacksAndMessages(null);
        tracer1Handler.removeCallbacksAndMessages(null);
        tracer2Handler.removeCallbacksAndMessages(null);
        if (binding.demoBleAnimation.isAnimating()) {
            binding.demoBleAnimation.pauseAnimation();
        }
        Runtime.getRuntime().gc();
        this.finish();
    }

    public final void launchBarcodeScan(int pendingIndex) {
        // Request code 0; if granted, onRequestPermissionsResult calls startScan rather than
        // reopening the bar code scanner.
        if (!PermissionUtil.checkPermission(context, PermissionUtil.BLUETOOTH_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PermissionUtil.BLUETOOTH_PERMISSIONS, 0);
        } else {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                // The slot is recorded only when the scanner actually opens, so a permission or
                // Bluetooth prompt leaves the previous choice in place.
                pendingTracerIndex = pendingIndex;
                Intent barcodeIntent = new Intent(this, BarcodeScannerActivity.class);
                barcodeLauncher.launch(barcodeIntent);
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 0 here and in startScan; onActivityResult only updates the title on
                // success, and the user must press again to continue.
                startActivityForResult(enableBtIntent, 0);
            }
        }
    }

    // Called after Bluetooth start dialog.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the Bluetooth enable request from launchBarcodeScan or startScan.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                binding.demoTitleText.setText(getString(R.string.demo_title_text));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDemoInfo(View view) {
        // Simple info dialogue with button.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        AlertDialog alertDialog = alert.create();
        alertDialog.setTitle(getString(R.string.demo_info_header));
        alertDialog.setMessage(getString(R.string.demo_info_text));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 0 comes from the Bluetooth permission requests, code 1 from the location dialog in
        // showLocationNotification.
        switch (requestCode) {
            case 0:
                // A grant restarts startScan, which goes on to the Bluetooth and location checks.
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    startScan();
                }
                break;
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Continue scanning if both tracers are shown.
                    if (binding.demoTracerImg.getVisibility() == View.VISIBLE
                            && binding.demoTracer2Img.getVisibility() == View.VISIBLE) {
                        startScan();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A denied location request runs a UiRunnable built with this activity
                            // on the UI thread.
                            new UiRunnable(DemoActivity.this).run();
                        }
                    });
                }
                // Returns without calling super for code 1, while code 0 and other codes fall
                // through to super.
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onStartBarcodeScan(View view) {
        launchBarcodeScan(1);
    }

    public void onStartBarcodeScan2(View view) {
        launchBarcodeScan(2);
    }

    /**
     * Asking for location only happens after the user taps the dialog's positive button;
     * dismissing it leaves the scan not started.
     */
    public void showLocationNotification() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.location_title)
                .setPositiveButton(R.string.location_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(DemoActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }
                });
        builder.setMessage(R.string.location_content);
        builder.create().show();
    }

    public void startScan() {
        Timber.i("[DEMOACTIVITY] START SCAN");
        // Each prompt ends this call; the matching result handler decides whether startScan runs
        // again.
        if (!PermissionUtil.checkPermission(context, PermissionUtil.BLUETOOTH_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PermissionUtil.BLUETOOTH_PERMISSIONS, 0);
        } else {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                // Stopping first keeps one active registration of scanCallback, since starting the
                // same callback twice makes the scan fail.
                stopScan();

                if (PermissionUtil.checkLocationPermission(context)) {
                    Timber.i("[DEMOACTIVITY] HAS LOCATION PERMISSION");
                } else {
                    Timber.i("[DEMOACTIVITY] NO LOCATION PERMISSION");
                }

                // The animation starter runs even when location is missing and the scan itself
                // does not start.
                runOnUiThread(new BleAnimationStarter() {
                    @Override
                    public void run() {
                        new DeferredActionRunnable(this).run();
                    }
                });

                if (!PermissionUtil.checkLocationPermission(context)) {
                    Timber.i("[DEMOACTIVITY] REQUEST LOCATION");
                    showLocationNotification();
                } else {
                    // Set before startScan is called so a later stopScan or restart sees the
                    // running scan.
                    scanning = true;

                    Timber.i("[DEMOACTIVITY] START mV21Scan");
                    ScanSettings scanSettings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                            .build();

                    // Filter for Manufacturer id and service data.
                    List<ScanFilter> scanFilters = new ArrayList<>();
                    ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
                    // Only advertisements carrying manufacturer data under id 13 pass; the empty
                    // byte array puts no condition on the payload.
                    scanFilterBuilder.setManufacturerData(13, new byte[]{});
                    scanFilters.add(scanFilterBuilder.build());

                    // Taken now: with Bluetooth off in onCreate the adapter had no scanner yet.
                    bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                    bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);
                }

            } else {
                // BT not enabled.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 0);
            }
        }
    }

    public void stopScan() {
        // Without a scanner or a running scan there is nothing to stop, and the flag stays as it
        // was.
        if (scanning && bluetoothLeScanner != null) {
            scanning = false;

            Timber.i("[DEMOACTIVITY] HANDLER STOP mV21Scan");
            bluetoothLeScanner.stopScan(scanCallback);
        }
    }
}
