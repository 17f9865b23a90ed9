/*
 * Runs a foreground service that scans Bluetooth LE for devices named Cor or Corona Tracer and
 * records each one once, with a battery value and a state, in static lists. onStartCommand does
 * all setup once, guarded by SERVICE_STARTED: it fills the adapter, scanner, handler and context
 * fields, registers actionReceiver, posts the foreground notification, schedules the export worker
 * and starts scanning. After that, actionReceiver drives the service. Bluetooth and location
 * changes restart scans or post help notifications, and app broadcasts stop, restart, reset or
 * reschedule. Failed scans are retried through workHandler.
 */
package com.bralero.tracerscans.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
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
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.app.BootUpReceiver;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PermissionUtil;
import com.bralero.tracerscans.util.PhoneInfoUtil;
import com.bralero.tracerscans.util.PreferencesUtil;
import com.bralero.tracerscans.workers.ExportBatteriesWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class BatteryService extends Service {
    public static final String ACTION_REFRESH_LIST_DATA = "com.bralero.tracerscans.service.ACTION_REFRESH_LIST_DATA";
    public static final String ACTION_QUIT_SERVICE = "com.bralero.tracerscans.service.ACTION_QUIT_SERVICE";
    public static final String ACTION_RESET_LISTS = "com.bralero.tracerscans.service.ACTION_RESET_LISTS";
    public static final String ACTION_RESTART_SCAN = "com.bralero.tracerscans.service.ACTION_RESTART_SCAN";
    public static final String ACTION_STOP_SCAN = "com.bralero.tracerscans.service.ACTION_STOP_SCAN";
    public static final String ACTION_UPDATE_WORKER = "com.bralero.tracerscans.service.ACTION_UPDATE_WORKER";
    /**
     * Static, so it outlives a single instance. onStartCommand uses it to run setup only once, and
     * onCreate and onDestroy clear it.
     */
    public static boolean SERVICE_STARTED = false;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    /**
     * Set only in onStartCommand. startScan, the scan callback and enqueueExportWorker read it, so
     * they rely on that setup having run.
     */
    public Context context;
    /**
     * Last known state of the GPS provider; switchGpsOnOff acts only when a new reading differs
     * from it.
     */
    public boolean gpsEnabled = false;
    public WorkManager workManager;
    public Handler workHandler;
    /**
     * Guards stopScan, so the scanner is stopped only after this service started it.
     */
    public boolean isScanning = false;
    /**
     * Overwritten from preferences every time the worker is enqueued; 3 is only the starting
     * value.
     */
    public int workIntervalHours = 3;
    /**
     * Shared static results read by other screens after ACTION_REFRESH_LIST_DATA. resetLists
     * replaces the object, so anyone holding the old reference keeps the old contents.
     */
    public static ArrayList<BatteryActivity.Tracer> macList = new ArrayList<>();
    /**
     * Tracer ids already seen, with colons removed. A device goes into macList only when its id is
     * not here yet.
     */
    public static ArrayList<String> addressList = new ArrayList<>();
    /**
     * Registered as not exported in onStartCommand, so the app's own actions arrive only from
     * inside the app, alongside the system Bluetooth and location actions.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    switchBleOnOff(intent);
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    switchGpsOnOff();
                    break;
                case ACTION_UPDATE_WORKER:
                    enqueueExportWorker(true);
                    break;
                // Pending scan retries are dropped before stopping, so none runs after the service
                // ends.
                case ACTION_QUIT_SERVICE:
                    cancelRestartScan();
                    stopSelf();
                    break;
                case ACTION_RESET_LISTS:
                    resetLists();
                    break;
                case ACTION_RESTART_SCAN:
                    startScan();
                    break;
                case ACTION_STOP_SCAN:
                    stopScan();
                    break;
            }
        }
    };
    /**
     * A missing Bluetooth permission, or an absent or disabled adapter, ends with the Bluetooth
     * help notification and no scan.
     */
    public void startScan() {
        Timber.i("[SERVICEBATTERY] START SCAN");
        if(!PermissionUtil.checkPermission(context, PermissionUtil.BLUETOOTH_PERMISSIONS)) {
            showBluetoothOffNotification();
            return;
        }
        else if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            showBluetoothOffNotification();
            return;
        }
        // Any running scan is stopped first, so the callback is never registered twice.
        stopScan();
        if (leScanner == null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        // Without location permission only the GPS help notification is posted and isScanning
        // stays false.
        boolean locationEnabled = PermissionUtil.checkLocationPermission(context);
        if (!locationEnabled) {
            Timber.i("[SERVICEBATTERY] REQUEST LOCATION");
            showGpsOffNotification();
        }
        else {
            isScanning = true;
            Timber.i("[SERVICEBATTERY] START mV21Scan");
            ScanSettings scanSettings;
            // Low-power mode keeps a scan that runs indefinitely cheap, at the cost of slower
            // discovery.
            scanSettings = new ScanSettings.Builder().setScanMode(
                    ScanSettings.SCAN_MODE_LOW_POWER).build();
            List<ScanFilter> scanFilters = new ArrayList<>();
            // The filter matches manufacturer id 13 with an empty data array, so any payload under
            // that id passes; the name check in the callback narrows the results further.
            byte [] manufacturerData = new byte[0];
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setManufacturerData(13,manufacturerData);
            scanFilters.add(builder.build());
            leScanner.startScan(scanFilters, scanSettings, scanCallback);
        }
    }
    /**
     * Does nothing unless this service started a scan and a scanner exists, so calling it before
     * every start is harmless.
     */
    public void stopScan() {
        Timber.i("[SERVICEBATTERY] STOP SCAN");
        if (isScanning) {
            if (leScanner != null) {
                isScanning = false;
                Timber.i("[SERVICEBATTERY] STOP SCAN -> SCAN RUNNING -> STOP mV21Scan");
                leScanner.stopScan(scanCallback);
                return;
            }
        }
    }
    private void switchBleOnOff(Intent intent) {
        // Only ON and OFF are acted on; transitional states and the ERROR default fall through
        // without effect.
        int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_ON:
                Timber.e("[SERVICEBATTERY] BLE TURNED ON -> StartScan");
                startScan();
                break;
            case BluetoothAdapter.STATE_OFF:
                Timber.e("[SERVICEBATTERY] BLE TURNED OFF!!");
                showBluetoothOffNotification();
                break;
        }
    }


    /**
     * Compares against the stored state, so repeated provider broadcasts with an unchanged GPS
     * state do nothing. For example, off then on starts one scan.
     */
    private void switchGpsOnOff() {
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean newGpsState = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled != newGpsState) {
            if (newGpsState) {
                Timber.d("[SERVICEBATTERY] GPS TURNED ON");
                startScan();
            } else {
                showGpsOffNotification();
                Timber.e("[SERVICEBATTERY] GPS TURNED OFF");
            }
        }
        gpsEnabled = newGpsState;
    }


    /**
     * Runs for each advertisement that passes the filter; the name check and addressList keep one
     * entry per device.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice dev = result.getDevice();
            if (dev != null) {
                try {
                    if (dev.getName() != null && dev.getName().length() != 0 && (dev.getName().contentEquals("Cor") || dev.getName().contentEquals("Corona Tracer"))) {
                        // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, which is the id stored in both
                        // lists.
                        String tracerId = dev.getAddress().replace(":", "");
                        if (!addressList.contains(tracerId)) {
                            int battery;
                            // A null scan record or parsed array throws NullPointerException
                            // before anything is added. The exception is swallowed below, so the
                            // device is tried again on its next advertisement.
                            byte[] manufacturerSpecificData = HelperUtil.parseScanRecord(result.getScanRecord().getBytes());
                            battery = HelperUtil.byteToUnsignedInt(manufacturerSpecificData[3]);
                            Timber.d("[SERVICEBATTERY] BATTERY VALUE " + battery);
                            // The id is recorded before the list entry, so later advertisements
                            // from the same device are skipped.
                            addressList.add(tracerId);
                            // The byte widens to an int with sign extension, so the mask is
                            // nonzero only when its top bit is set: 0x85 gives state 2, and 0x45
                            // gives state 3.
                            if ((manufacturerSpecificData[3] & 0xFFFFFF80) != 0x00000000) {
                                //RED
                                Timber.d("[SERVICEBATTERY] INDICATION: RED, BATTERY VALUE " + battery);
                                // Inserting at index 0 keeps the newest tracer first.
                                macList.add(0, new BatteryActivity.Tracer(tracerId, 2, battery));
                            } else {
                                //GREEN
                                Timber.d("[SERVICEBATTERY] INDICATION: GREEN, BATTERY VALUE " + battery);
                                macList.add(0, new BatteryActivity.Tracer(tracerId, 3, battery));
                            }
                            Timber.e("[SERVICEBATTERY] ON NEW SCAN RESULT, REFRESH LIST");
                            // This broadcast is only a signal; receivers read the static macList
                            // themselves.
                            context.sendBroadcast(new Intent(ACTION_REFRESH_LIST_DATA).setPackage(context.getPackageName()));
                        }
                    }
                } catch (NullPointerException ignored) {
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Timber.e("[SERVICEBATTERY] Scanning failed, restart scan. Errorcode: " + errorCode);
            // 100 * 100 ms is a 10 s delay before restartScanRunnable calls startScan again.
            workHandler.postDelayed(restartScanRunnable, 100 * 100);
        }
    };

    // Posted after a failed scan to start scanning again
    public final Runnable restartScanRunnable = this::startScan;

    /**
     * Posts an auto-cancelling help notification that brings MainActivity to the front. The
     * low-importance channel is created again with the same id each time. It uses id 0, so it
     * replaces the GPS notification.
     */
    public final void showBluetoothOffNotification() {
        Intent notificationIntent = new Intent(BatteryService.this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int notificationFlags;
        PendingIntent intent;
        NotificationCompat.Builder notificationBuilder;
        notificationFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, notificationFlags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = getApplicationContext();
            String notificationChannelId = "tracer_scanner_notification_channel";
            String channelName = "TracerScanner";
            String channelDescription = "Notification channel";
            NotificationChannel channel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(channelDescription);
            channel.enableVibration(false);
            channel.enableLights(false);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(getString(R.string.help))
                .setContentText(getString(R.string.btoff_balloon))
                .setContentIntent(intent)
                .setAutoCancel(true);
        NotificationManager notman = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notman.notify(0, notificationBuilder.build());
    }


    /**
     * Same as the Bluetooth notification but with the GPS text; because both share id 0, only the
     * latest of the two is shown.
     */
    public final void showGpsOffNotification() {
        Intent notificationIntent = new Intent(BatteryService.this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int notificationFlags;
        PendingIntent intent;
        NotificationCompat.Builder notificationBuilder;
        notificationFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, notificationFlags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = getApplicationContext();
            String notificationChannelId = "tracer_scanner_notification_channel";
            String channelName = "TracerScanner";
            String channelDescription = "Notification channel";
            NotificationChannel channel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(channelDescription);
            channel.enableVibration(false);
            channel.enableLights(false);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(getString(R.string.help))
                .setContentText(getString(R.string.gpsoff_balloon))
                .setContentIntent(intent)
                .setAutoCancel(true);
        NotificationManager notman = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notman.notify(0, notificationBuilder.build());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("[SERVICEBATTERY] ON START COMMAND");
        // Later start requests skip setup entirely and only return START_STICKY.
        if (!SERVICE_STARTED) {
            SERVICE_STARTED = true;
            gpsEnabled = PhoneInfoUtil.isLocationAvailable(this);
            context = this;
            workManager = WorkManager.getInstance(this);
            // Created on the thread running onStartCommand, so retries posted to it run startScan
            // on that thread.
            workHandler = new Handler();

            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
            // Without an adapter the service keeps running, but startScan will only ever post the
            // Bluetooth notification.
            if (bluetoothAdapter == null) {
                Toast.makeText(this, getString(R.string.toast_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
                cancelRestartScan();
            } else {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }

            // Registered once here and removed in onDestroy.
            ContextCompat.registerReceiver(this, actionReceiver, getIntentFilters(), ContextCompat.RECEIVER_NOT_EXPORTED);
            NotificationCompat.Builder notificationBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = getApplicationContext();
                String notificationChannelId = "tracer_scanner_notification_channel";
                String channelName = "TracerScanner";
                String channelDescription = "Notification channel";
                NotificationChannel channel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(channelDescription);
                channel.enableVibration(false);
                channel.enableLights(false);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
                notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this);
            }
            // The foreground notification carries only an icon and priority, with no title or
            // text; tapping it opens MainActivity as a launcher start.
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            int notificationFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            notificationBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, notificationFlags));
            int notificationId = hashCode();
            startForeground(notificationId, notificationBuilder.build());
            // KEEP here, so a restart does not reset an existing export schedule.
            enqueueExportWorker(false);

            Timber.e("[SERVICEBATTERY] OnStartCommand -> StartScan");
            startScan();
        }
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // clears SERVICE_STARTED so setup runs again.
        return START_STICKY;
    }


    /**
     * Removes every pending callback on workHandler, including restartScanRunnable. workHandler is
     * null until onStartCommand has run.
     */
    public final void cancelRestartScan() {
        Timber.d("[SERVICEBATTERY] QUIT SERVICE");
        workHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Reads the interval from preferences, such as 3 hours, and schedules one uniquely named
     * periodic job with a 15-minute flex window, so each run falls in the last 15 minutes of its
     * period. REPLACE swaps in a new interval; KEEP leaves an existing job unchanged.
     */
    public final void enqueueExportWorker(Boolean replaceWork) {
        workIntervalHours = PreferencesUtil.getHoursForBatteryMode(context);
        Timber.d("[SERVICEBATTERY] START WORKER");
        Timber.d("[SERVICEBATTERY] TIMEOUT IS " + workIntervalHours + " HOURS");
        PeriodicWorkRequest periodicExportWorker = new PeriodicWorkRequest.Builder(ExportBatteriesWorker.class,
                workIntervalHours, TimeUnit.HOURS,
                15, TimeUnit.MINUTES)
                .addTag(ExportBatteriesWorker.TAG)
                .build();
        Timber.d("[EXPORTBATTERY] POLICY IS " + (replaceWork ? "REPLACE" : "KEEP"));
        ExistingPeriodicWorkPolicy policy = replaceWork ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP;
        workManager.enqueueUniquePeriodicWork(ExportBatteriesWorker.UNIQUE_NAME, policy, periodicExportWorker);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // A fresh instance always starts from the not-started state, even if the static flag was
        // left true.
        SERVICE_STARTED = false;
    }

    @Override
    public void onDestroy() {
        SERVICE_STARTED = false;
        Timber.d("[SERVICEBATTERY] ON DESTROY");
        // If unregistering throws, for example because the receiver was never registered, the
        // catch also skips stopScan and cancelRestartScan.
        try {
            unregisterReceiver(actionReceiver);
            stopScan();
            cancelRestartScan();
        } catch (Exception ignore) {
        }
    }


    private IntentFilter getIntentFilters() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(ACTION_UPDATE_WORKER);
        filter.addAction(ACTION_QUIT_SERVICE);
        filter.addAction(ACTION_RESET_LISTS);
        filter.addAction(ACTION_RESTART_SCAN);
        filter.addAction(ACTION_STOP_SCAN);
        return filter;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Timber.d("[SERVICEBATTERY] ON TASK REMOVED");
        super.onTaskRemoved(rootIntent);
        // An explicit broadcast addressed to BootUpReceiver by class, sent when the task is
        // removed.
        sendBroadcast(new Intent(getApplicationContext(), BootUpReceiver.class));

    }

    /**
     * Both lists are replaced rather than cleared. Listeners are then told to refresh, and
     * scanning restarts so devices already seen can be found again.
     */
    public void resetLists() {
        Timber.d("[SERVICEBATTERY] RESET LISTS");
        macList = new ArrayList<>();
        addressList = new ArrayList<>();
        sendBroadcast(new Intent(ACTION_REFRESH_LIST_DATA).setPackage(getPackageName()));
        startScan();
    }
}
