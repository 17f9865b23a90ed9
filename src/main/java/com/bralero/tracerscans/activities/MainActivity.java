/*
 * Shows the stored list of scanned tracers (transponder entries kept in preferences) and drives
 * login state, server settings and bulk export around it. On creation an authorization check runs
 * on a worker thread that onCreate joins. Outside bulk mode a self-rescheduling timer repeatedly
 * prunes entries whose availability time has passed and redraws the list. In bulk mode each entry
 * is written to an export file and either posted base64-encoded to the server or shared through a
 * chooser. Server replies arrive through a broadcast receiver that updates mode flags, speed-dial
 * items and per-entry send state. The fields bulkMode, serverBulkMode, loggedIn, timerRunning,
 * handler and transponderList are shared by all of these paths.
 */
package com.bralero.tracerscans.activities;

import app.listeners.ExportItemClickListener;
import app.listeners.SpeedDialSetupTask;
import app.listeners.TracerExportThread;
import app.listeners.TransponderClearListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityMainBinding;
import com.bralero.tracerscans.model.TransponderList;
import com.bralero.tracerscans.model.api.RetrieveSettingsPost;
import com.bralero.tracerscans.model.api.RetrieveSettingsResponse;
import com.bralero.tracerscans.model.api.SendFileToServerPost;
import com.bralero.tracerscans.model.api.SendFileToServerResponse;
import com.bralero.tracerscans.network.Api;
import com.bralero.tracerscans.util.FileHelper;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import app.adapters.MainThreadTask;
import app.adapters.PermissionDeniedRunnable;
import app.adapters.ScreenNoticeRunnable;
import app.adapters.ShareSuccessRunnable;
import app.adapters.TaskRunnable;
import app.adapters.UiActionTask;
import app.adapters.UiUpdateRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate by DataBindingUtil; the speed-dial view, the list footer and the two
     * bulk buttons are reached through it.
     */
    public ActivityMainBinding binding;
    /**
     * Created in onCreate after the auth thread has joined; checkTracerAvailability also creates
     * one if it is still null. Scan, settings and timer paths clear all of its pending callbacks
     * with removeCallbacksAndMessages(null).
     */
    public Handler handler;
    public static final int UNUSED_INDEX = 0;
    public Context appContext;
    public ListView exportListView;
    /**
     * Reloaded from preferences by every updateExportList call and read by the list adapter and by
     * the bulk-mode scan limit checks.
     */
    public TransponderList transponderList;
    public LayoutInflater inflater;
    /**
     * Keeps a second availabilityCheckTask from being scheduled: it becomes true when the task is
     * posted and false when the task fires or when onCreate or a switch into bulk mode clears the
     * handler.
     */
    public boolean timerRunning = false;
    /**
     * Read from preferences in onCreate and overwritten by each valid settings response; it
     * chooses between the pruning timer and a plain redraw, and it gates bulk export, bulk removal
     * and the scan limit.
     */
    public boolean bulkMode = false;
    /**
     * Only matters inside bulk mode: when true, export files are uploaded instead of shared, and
     * rows show their send state.
     */
    public boolean serverBulkMode = false;
    /**
     * Written by checkAuth, which in onCreate runs on the worker thread. It selects the scan route
     * and the row layout.
     */
    public boolean loggedIn = false;
    /**
     * Delay between pruning passes: 60000 ms, so one pass per minute while the timer runs.
     */
    public int checkIntervalMs = 60000;
    /**
     * In bulk mode, scanning is refused once the stored list holds this many entries or more; for
     * example, a list of 50 blocks the next scan.
     */
    public int maxTransponders = 50;

    /**
     * Routes the two network actions to their handlers. The response body travels in an extra
     * whose key is the action string itself, and an ERROR_MESSAGE extra, when present, makes the
     * handler show only a toast.
     */
    public final BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action match neither branch, so they are dropped here.
            if (action == null) return;

            if ("com.bralero.tracerscans.network.ACTION_RETRIEVE_SETTINGS".equals(action)) {
                String response = intent.getStringExtra("com.bralero.tracerscans.network.ACTION_RETRIEVE_SETTINGS");
                String errorMessage = intent.getStringExtra("ERROR_MESSAGE");
                handleSettingsResponse(response, errorMessage);
            } else if ("com.bralero.tracerscans.network.ACTION_SEND_FILE_TO_SERVER".equals(action)) {
                String response = intent.getStringExtra("com.bralero.tracerscans.network.ACTION_SEND_FILE_TO_SERVER");
                String errorMessage = intent.getStringExtra("ERROR_MESSAGE");
                handleSendFileResponse(response, errorMessage);
            }
        }
    };


    /**
     * One pruning step of the periodic loop. It clears pending callbacks and resets timerRunning
     * before calling checkTracerAvailability, so that call posts the next run and the loop keeps
     * going once a minute while a stored list exists.
     */
    public final Runnable availabilityCheckTask = new Runnable() {
        @Override
        public void run() {
            Timber.d("checkTracerAvailability");
            // Clearing every callback also drops any other posting of this task, so at most one
            // run stays pending after the reschedule.
            handler.removeCallbacksAndMessages(null);
            Timber.d("checkTracerAvailability -> set is running to false!");
            timerRunning = false;
            checkTracerAvailability();
        }
    };

    /**
     * Handles the return from the share chooser that onExportBulk starts with request code 1259.
     * MainThreadTask is posted whatever the result is; only RESULT_OK also stores the
     * password-entered flag and posts ShareSuccessRunnable. Other request codes go straight to
     * super.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("[MAINACTIVITY] ON ACTIVITY RESULT");
        if (requestCode == 1259) {
            runOnUiThread(new MainThreadTask(this));
            if (resultCode == RESULT_OK) {
                PreferencesUtil.storePasswordEntered(this, true);
                runOnUiThread(new ShareSuccessRunnable(this));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("[MAINACTIVITY] ON CREATE");
        super.onCreate(savedInstanceState);
        // The activity itself serves as the context for helpers and background threads.
        this.appContext = this;

        // data binding instead of setContentView
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        // Both modes are read before the auth check and before the launch extras below, which
        // depend on them.
        bulkMode = PreferencesUtil.getShowBulkmode(this.appContext);
        serverBulkMode = PreferencesUtil.getServerBulkmode(appContext);
        loggedIn = false;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // prepare the intent filter to receive responses
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bralero.tracerscans.network.ACTION_RETRIEVE_SETTINGS");
        filter.addAction("com.bralero.tracerscans.network.ACTION_SEND_FILE_TO_SERVER");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(this, responseReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // checkAuth runs on a worker thread and reaches the UI only through runOnUiThread.
        // loggedIn is written by that thread, so onCreate waits for it before the checks below.
        Thread authThread = new Thread(new Runnable() {
            public void run() {
                checkAuth();
            }
        });
        // The UI thread blocks in join until checkAuth returns. Runnables that checkAuth passes to
        // runOnUiThread are queued and run only after onCreate has finished, while loggedIn is
        // already set when the code below reads it.
        authThread.start();
        try {
            authThread.join();
        } catch (InterruptedException ignored) {
        }

        // checkAuth may already have switched battery mode off for a logged-out user, so this
        // reads the value after that change. In battery mode, settings are refreshed and
        // BatteryActivity is opened, and the whole block of launch extras below is skipped.
        if (PreferencesUtil.getShowBatterymode(this.appContext)) {
            Timber.d("[MAINACTIVITY] UPDATE SETTINGS WHEN IN BATTERY MODE");
            updateSettings();
            startActivity(new Intent(this, BatteryActivity.class));
        }
        handler = new Handler();
        exportListView = findViewById(R.id.export_listView);
        // Starts with no pending callbacks and the timer flag false, so the first
        // checkTracerAvailability call schedules the loop.
        handler.removeCallbacksAndMessages(null);
        timerRunning = false;

        if (!PreferencesUtil.getShowBatterymode(this.appContext)) {
            // Outside bulk mode the list is pruned and the timer starts; in bulk mode entries are
            // kept and only redrawn.
            if (!bulkMode) {
                checkTracerAvailability();
            } else {
                showDataOnUIThread();
            }

            // exported
            int exported = getIntent().getIntExtra("exported", 0);
            if (exported == 1) {
                PreferencesUtil.storePasswordEntered(this, true);
                Snackbar.make(exportListView, R.string.export_send, Snackbar.LENGTH_LONG).show();
            } else if (exported == 2) {
                PreferencesUtil.storePasswordEntered(this, true);
            }

            // scanned
            int scanned = getIntent().getIntExtra("scanned", 0);
            // After a successful scan in bulk mode with a logged-in user, the newest entry may be
            // uploaded, and then either the limit notice appears or PasswordActivity opens for the
            // next scan.
            if (scanned == 1) {
                Snackbar.make(exportListView, R.string.scan_success, Snackbar.LENGTH_LONG).show();

                if (bulkMode && loggedIn) {
                    if (serverBulkMode) {
                        if (transponderList != null && transponderList.getTransponderList() != null && transponderList.getTransponderList().size() >= 0) {
                            // The newest entry is the last one: a list of 3 entries gives index 2.
                            Integer transponderIndex = transponderList.getTransponderList().size() - 1; // zero based
                            Timber.d("[MAINACTIVITY] exportFileToServer");
                            if (bulkMode && serverBulkMode) {
                                // The export runs on its own thread and receives the list position
                                // of the entry.
                                new TracerExportThread(this, transponderIndex).start(); // start thread to export tracer
                            }
                        }
                    }
                    // At maxTransponders or more entries, PermissionDeniedRunnable runs instead of
                    // the next scan.
                    if (transponderList != null && transponderList.getTransponderList() != null && transponderList.getTransponderList().size() >= maxTransponders) {
                        runOnUiThread(new PermissionDeniedRunnable(this));
                    } else {
                        // Pending timer callbacks are cleared before the screen is left for the
                        // next scan.
                        handler.removeCallbacksAndMessages(null);
                        Intent passwordIntent = new Intent(MainActivity.this, PasswordActivity.class);
                        passwordIntent.putExtra("destination", "scan");
                        startActivity(passwordIntent);
                    }
                }
            } else if (scanned == 2) {
                Snackbar.make(exportListView, R.string.scan_cancelled, Snackbar.LENGTH_LONG).show();
            }

            // pw entered
            if (getIntent().getBooleanExtra("pwentered", false)) {
                Snackbar.make(exportListView, R.string.pwentered_success, Snackbar.LENGTH_LONG).show();
            }

            // cleaned
            int cleaned = getIntent().getIntExtra("cleaned", 0);
            if (cleaned == 1) {
                Snackbar.make(exportListView, R.string.clear_success, Snackbar.LENGTH_LONG).show();
            }

            // reseted
            int reset = getIntent().getIntExtra("reset", 0);
            if (reset == 1) {
                Snackbar.make(exportListView, R.string.reset_success, Snackbar.LENGTH_LONG).show();
            }

            // pw entered
            if (getIntent().getBooleanExtra("pwentered", false)) {
                Snackbar.make(exportListView, R.string.pwentered_success, Snackbar.LENGTH_LONG).show();
            }

            // A settings refresh happens only when none of the exported, scanned or cleaned extras
            // is set; the reset and pwentered extras do not block it.
            if (exported == 0 && scanned == 0 && cleaned == 0) {
                Timber.d("[MAINACTIVITY] UPDATE SETTINGS");
                updateSettings();
            }
        }
        // Used by the list adapter to inflate each row.
        this.inflater = LayoutInflater.from(getApplicationContext());
        setTheme(R.style.AppTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch swallows it.
            unregisterReceiver(responseReceiver);
        } catch (Exception e) {
        }
        // Only a request to the runtime; collection is not guaranteed.
        Runtime.getRuntime().gc();
    }

    /**
     * Bulk export, run only in bulk mode. After posting ScreenNoticeRunnable it does the file work
     * on a new thread, so files are built and posts issued off the UI thread.
     */
    public void onExportBulk(View view) {
        if (bulkMode) {
            runOnUiThread(new ScreenNoticeRunnable(this));
            Thread shareThread = new Thread() {
                public void run() {
                    try {
                        ArrayList<Uri> uriArrayList = new ArrayList<Uri>();
                        // Works on a fresh copy from preferences rather than the transponderList
                        // field.
                        TransponderList storedList = PreferencesUtil.restoreTransponderList(appContext);
                        // Counts every entry, skipped ones included, so it always equals the
                        // entry's list position; handleSendFileResponse uses that position to find
                        // the entry again. For example, the third entry is sent with 2 even when
                        // the first two were skipped.
                        int transponderIndex = 0;
                        if (storedList != null) {
                            for (TransponderList.Transponder transponder : storedList.getTransponderList()) {
                                String fileName = transponder.getAddress() + "_" + HelperUtil.getExportTimeInSeconds(transponder.getLastConnected());
                                if (serverBulkMode) {
                                    // Any entry whose send state is not SERVER_SEND_NO is set back
                                    // to it, saved, and skipped in this pass. Only entries already
                                    // at SERVER_SEND_NO get a file and a post.
                                    if (transponder.getSendToServer() != TransponderList.SERVER_SEND_NO) {
                                        transponder.setSendToServer(TransponderList.SERVER_SEND_NO);
                                        PreferencesUtil.storeTransponderList(appContext, storedList);
                                        transponderIndex++;
                                        continue;
                                    }
                                    // Server file names put the export date between the address
                                    // and the time; handleSendFileResponse rebuilds the same name
                                    // to delete the file.
                                    fileName = transponder.getAddress() + "_" + HelperUtil.getExportDate(transponder.getLastConnected()) + "_" + HelperUtil.getExportTimeInSeconds(transponder.getLastConnected());
                                }
                                // Any earlier file with the same name is removed before the file
                                // is created again.
                                FileHelper.removeFile(appContext, fileName);
                                File exportFile = FileHelper.createExportFile(appContext, fileName);
                                boolean exportPerDate = PreferencesUtil.getExportPerDate(appContext);
                                FileHelper.addDataToFile(appContext, exportFile, transponder, null, null, exportPerDate);
                                if (serverBulkMode) {
                                    byte[] bytes = FileHelper.getBytesFromFile(appContext, exportFile);
                                    String base64string = Base64.encodeToString(bytes, Base64.DEFAULT);
                                    // The post is made only when both password and token are
                                    // non-empty; otherwise the file is created but nothing is
                                    // sent.
                                    if (!"".contentEquals(PreferencesUtil.getPassword(appContext)) && !"".contentEquals(PreferencesUtil.getToken(appContext))) {
                                        Api api = new Api();
                                        Gson gson = new Gson();
                                        // The list position goes with the upload so the reply can
                                        // point back at the entry.
                                        SendFileToServerPost postItems = new SendFileToServerPost(PreferencesUtil.getToken(appContext), FileHelper.getFileName(fileName), base64string, transponderIndex);
                                        String json = gson.toJson(postItems);
                                        // The receiver's ACTION_SEND_FILE_TO_SERVER branch passes
                                        // replies to handleSendFileResponse.
                                        api.postSendFileToServer(json, appContext);
                                    }
                                } else {
                                    // The content URI uses the authority in
                                    // R.string.file_provider, and all URIs are collected for a
                                    // single share.
                                    Uri uri = FileProvider.getUriForFile(appContext, getString(R.string.file_provider), exportFile);
                                    uriArrayList.add(uri);
                                }
                                transponderIndex++;
                            }
                        }
                        // In share mode, all files go out in one ACTION_SEND_MULTIPLE intent with
                        // the spreadsheet MIME type. The read and write grant flags let the chosen
                        // app open the URIs, and the chooser result comes back to onActivityResult
                        // as request code 1259.
                        if (!serverBulkMode) {
                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " export");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.export_header)), 1259);
                        } else {
                            // In server mode this runs once every post has been issued, not once
                            // the replies have arrived.
                            runOnUiThread(new MainThreadTask(MainActivity.this));
                        }
                    } catch (Exception e) {
                        Timber.e(e.getLocalizedMessage());
                    }
                }
            };
            shareThread.start();
        }
    }

    @Override
    public void onResume() {
        // Same split as in onCreate: prune and schedule outside bulk mode, or only redraw in bulk
        // mode.
        if (!bulkMode) {
            checkTracerAvailability();
        } else {
            showDataOnUIThread();
        }
        super.onResume();

        // Re-register the broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bralero.tracerscans.network.ACTION_RETRIEVE_SETTINGS");
        filter.addAction("com.bralero.tracerscans.network.ACTION_SEND_FILE_TO_SERVER");
        ContextCompat.registerReceiver(this, responseReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * In bulk mode a full list (maxTransponders or more) blocks scanning. Otherwise pending timer
     * callbacks are cleared, and a logged-in user goes through PasswordActivity with destination
     * "scan" while a logged-out user opens ScanActivity directly.
     */
    public void onStartScan(View btn) {
        if (bulkMode && transponderList != null && transponderList.getTransponderList() != null && transponderList.getTransponderList().size() >= maxTransponders) {
            runOnUiThread(new PermissionDeniedRunnable(this));
        } else {
            handler.removeCallbacksAndMessages(null);
            Intent start;
            if (loggedIn) {
                start = new Intent(MainActivity.this, PasswordActivity.class);
                start.putExtra("destination", "scan");
            } else {
                start = new Intent(MainActivity.this, ScanActivity.class);
            }
            startActivity(start);
        }
    }

    /**
     * Works out login state from the stored password. If the limited time has passed, password,
     * server-code validation, token and limited time are all cleared first, so the check below
     * finds no password. It runs on the worker thread from onCreate and on the UI thread from
     * handleSettingsError, and reaches the UI only through runOnUiThread.
     */
    public final void checkAuth() {
        if (HelperUtil.limitedTimeHasPassed(appContext)) {
            PreferencesUtil.storePassword(appContext, null);
            PreferencesUtil.storeServerCodeValidated(appContext, false);
            PreferencesUtil.storeToken(appContext, null);
            PreferencesUtil.storeLimitedTime(this, null);
        }

        Timber.d("[MAINACTIVITY] CHECK AUTH");
        // A password that is null or empty means logged out.
        if (PreferencesUtil.getPassword(this.appContext) != null && !"".contentEquals(PreferencesUtil.getPassword(this.appContext))) {
            Timber.d("[MAINACTIVITY] CHECK AUTH -> LOGGED IN");
            loggedIn = true;
            runOnUiThread(new UiUpdateRunnable(this));
        } else {
            Timber.d("[MAINACTIVITY] CHECK AUTH -> NOT LOGGED IN");
            loggedIn = false;
            // When battery mode was on, a quit broadcast goes to the service and the flag is
            // turned off, so onCreate does not open BatteryActivity afterwards.
            if (PreferencesUtil.getShowBatterymode(this.appContext)) {
                Intent broadcastIntent = new Intent("com.bralero.tracerscans.service.ACTION_QUIT_SERVICE");
                sendBroadcast(broadcastIntent);
                PreferencesUtil.storeShowBatterymode(this.appContext, false);
            }
            Timber.d("PASSWORD IS EMPTY, REMOVE FILES");
            FileHelper.removeAllFiles(this.appContext); // password is empty, so remove all files
            runOnUiThread(new TaskRunnable(this));
        }
        // Posted in both branches, after the login-specific runnable.
        runOnUiThread(new SpeedDialSetupTask(this));
    }

    /**
     * Applies a settings reply. An ERROR_MESSAGE only shows a toast. The flags are applied only
     * when the reply parses, is valid, and has empty error and errors strings; otherwise the error
     * string, or "" for a null reply, goes to handleSettingsError.
     */
    private void handleSettingsResponse(String response, String errorMessage) {
        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        Gson gson = new Gson();
        try {
            RetrieveSettingsResponse settingsResponse = gson.fromJson(response, RetrieveSettingsResponse.class);
            if (settingsResponse != null && settingsResponse.getValid() && settingsResponse.getError().length() == 0 && settingsResponse.getErrors().length() == 0) {
                // The timestamp is stored only the first time a limited reply arrives, so the
                // limit counts from then; checkAuth later clears credentials once HelperUtil
                // reports the time has passed.
                if (settingsResponse.getLimited()) {
                    if (PreferencesUtil.getLimitedTime(this) == null) {
                        PreferencesUtil.storeLimitedTime(this, HelperUtil.getCurrentDateTimeStamp());
                    }
                }

                Timber.d("SUCCESSFULL SETTINGS RESPONSE");

                // Setting the Demo flag
                if (!PreferencesUtil.getShowDemo(this) && settingsResponse.getDemo()) {
                    binding.speedDialView.addActionItem(
                            new SpeedDialActionItem.Builder(SpeedDialSetupTask.DEMO_ID, R.drawable.ic_demo_white_24)
                                    .setLabel(R.string.demo_menu_title)
                                    .create());
                } else if (PreferencesUtil.getShowDemo(this) && !settingsResponse.getDemo()) {
                    binding.speedDialView.removeActionItemById(SpeedDialSetupTask.DEMO_ID);
                }
                PreferencesUtil.storeShowDemo(this, settingsResponse.getDemo());

                // Setting the Timesync flag
                if (!PreferencesUtil.getShowTimesync(this) && settingsResponse.getTimesync()) {
                    binding.speedDialView.addActionItem(
                            new SpeedDialActionItem.Builder(SpeedDialSetupTask.TIMESYNC_ID, R.drawable.ic_timesync_white_24)
                                    .setLabel(R.string.timesync_title)
                                    .create());
                } else if (PreferencesUtil.getShowTimesync(this) && !settingsResponse.getTimesync()) {
                    binding.speedDialView.removeActionItemById(SpeedDialSetupTask.TIMESYNC_ID);
                }
                PreferencesUtil.storeShowTimesync(this, settingsResponse.getTimesync());

                // Setting the Batterymode flag
                PreferencesUtil.storeShowBatterymode(this, settingsResponse.getBatterymode());

                // Setting the Allbatteriesmode flag
                PreferencesUtil.storeShowAllBatteriesmode(this, settingsResponse.getAllbatteriesmode());

                // Setting the Exportperdate flag
                PreferencesUtil.storeExportPerDate(this, settingsResponse.getExportperdate());

                // Setting the Maskmac flag
                PreferencesUtil.storeMaskMac(this, settingsResponse.getMaskmac());

                // Setting the ResetScanInterval flag
                PreferencesUtil.storeResetScanInterval(this, settingsResponse.getResetscaninterval());

                // Setting the Bulkmode flag
                // if bulkmode is true, and was not true, then reset the timer and set timer to false so new timer is set
                PreferencesUtil.storeShowBulkmode(this, settingsResponse.getBulkmode());
                if (settingsResponse.getBulkmode() && !bulkMode) {
                    handler.removeCallbacksAndMessages(null);
                    timerRunning = false;
                }
                // Assigned only after the comparison above, which needs the old value.
                bulkMode = settingsResponse.getBulkmode();

                // Setting the ServerBulkmode Flag
                PreferencesUtil.storeServerBulkmode(this, settingsResponse.getServerBulkmode());
                serverBulkMode = settingsResponse.getServerBulkmode();

                // Setting the Clean flag
                if (!PreferencesUtil.getShowCleanData(this) && settingsResponse.getClean()) {
                    binding.speedDialView.addActionItem(
                            new SpeedDialActionItem.Builder(SpeedDialSetupTask.CLEAN_ID, R.drawable.ic_delete_white_24)
                                    .setLabel(R.string.clean_menu_title)
                                    .create());
                } else if (PreferencesUtil.getShowCleanData(this) && !settingsResponse.getClean()) {
                    binding.speedDialView.removeActionItemById(SpeedDialSetupTask.CLEAN_ID);
                }
                PreferencesUtil.storeShowCleanData(this, settingsResponse.getClean());

                // Setting the ResetTracer flag
                if (!PreferencesUtil.getShowResetTracer(this) && settingsResponse.getResetTracer()) {
                    binding.speedDialView.addActionItem(
                            new SpeedDialActionItem.Builder(SpeedDialSetupTask.RESET_ID, R.drawable.ic_refresh_white_24)
                                    .setLabel(R.string.reset_tracer)
                                    .create());
                } else if (PreferencesUtil.getShowResetTracer(this) && !settingsResponse.getResetTracer()) {
                    binding.speedDialView.removeActionItemById(SpeedDialSetupTask.RESET_ID);
                }
                PreferencesUtil.storeShowResetTracer(this, settingsResponse.getResetTracer());

                // Setting the Option more than 14 days
                if (PreferencesUtil.getOptionMoreDays(this) && !settingsResponse.getMoreDays()) {
                    int days = PreferencesUtil.getDaysToExport(appContext);
                    if (days > 14 || days == 0) {
                        days = 14;
                        PreferencesUtil.storeDaysToExport(appContext, days);
                    }

                }
                PreferencesUtil.storeOptionMoreDays(this, settingsResponse.getMoreDays());
            } else {
                if (settingsResponse != null) {
                    handleSettingsError(settingsResponse.getError());
                } else {
                    handleSettingsError("");
                }
            }
        } catch (JsonSyntaxException e) {
            Timber.d("UNKNOWN ERROR SETTINGS RESPONSE");
            handleSettingsError("");
        }
    }

    /**
     * Applies an upload reply to the stored entry at the returned list position. Replies carrying
     * index 999999 are ignored. An index at or past the end is dropped; for example, a list of 3
     * entries drops index 3.
     */
    private void handleSendFileResponse(String response, String errorMessage) {
        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        Gson gson = new Gson();
        try {
            SendFileToServerResponse sendFileToServerResponse = gson.fromJson(response, SendFileToServerResponse.class);
            if (sendFileToServerResponse != null && sendFileToServerResponse.getTransponderIndex() != 999999) {
                TransponderList storedList = PreferencesUtil.restoreTransponderList(appContext);
                if (storedList == null || storedList.getTransponderList() == null || storedList.getTransponderList().isEmpty()
                        || storedList.getTransponderList().size() <= sendFileToServerResponse.getTransponderIndex()) {
                    Timber.d("sendFileToServerResponse tmpList OR TRANS IS NULL");
                    return;
                }
                // The index from the response is the entry's position in the stored list, counted
                // the same way as in onExportBulk. Deleting or reordering entries between the post
                // and the response makes it point at a different transponder, or past the list's end
                // (the reply is then dropped above).
                TransponderList.Transponder transponder = storedList.getTransponderList().get(sendFileToServerResponse.getTransponderIndex());
                if (transponder != null) {
                    // Rebuilds the server-mode file name from onExportBulk so the uploaded local
                    // file is deleted.
                    String fileName = transponder.getAddress() + "_" + HelperUtil.getExportDate(transponder.getLastConnected()) + "_" + HelperUtil.getExportTimeInSeconds(transponder.getLastConnected());
                    FileHelper.removeFile(appContext, fileName);
                    // The stored flag maps to SERVER_SEND_SUCCESS, and anything else to
                    // SERVER_SEND_NO. The error string can override this: "invalid_data" gives
                    // SERVER_SEND_FAIL, "invalid_index" or "invalid_filename" gives
                    // SERVER_SEND_NO, and other errors leave the mapped value.
                    Integer stored = TransponderList.SERVER_SEND_NO;
                    if (sendFileToServerResponse.getStored()) {
                        stored = TransponderList.SERVER_SEND_SUCCESS;
                    }
                    transponder.setSendToServer(stored);
                    Timber.d("sendFileToServerResponse UPDATE TRANS: " + transponder.getAddress() + " STORED IS: " + stored + " LASTCONN IS: " + transponder.getLastConnected());
                    if (sendFileToServerResponse.getError().length() > 0) {
                        if (sendFileToServerResponse.getError().contentEquals("invalid_data")) {
                            // the data is invalid, retry is not possible
                            Timber.d("SENDFILE RESPONSE: INVALID DATA. DO NOT RETRY.");
                            transponder.setSendToServer(TransponderList.SERVER_SEND_FAIL);
                        } else if (sendFileToServerResponse.getError().contentEquals("invalid_index") || sendFileToServerResponse.getError().contentEquals("invalid_filename")) {
                            // reset the send state so a retry is possible
                            transponder.setSendToServer(TransponderList.SERVER_SEND_NO);
                            Timber.d("SENDFILE RESPONSE: INVALID INDEX OR FILENAME. RETRY POSSIBLE.");
                        }
                    }
                    // The whole list is saved back and the screen redrawn, so the row icon follows
                    // the new state.
                    PreferencesUtil.storeTransponderList(appContext, storedList);
                    showDataOnUIThread();
                } else {
                    Timber.d("sendFileToServerResponse tmpList OR TRANS IS NULL");
                    return;
                }
            } else {
                Timber.d("sendFileToServerResponse IS NULL OR TRANSPONDER INDEX IS 999999");
            }
        } catch (JsonSyntaxException e) {
            Timber.d("sendFileToServerResponse UNKNOWN FILE SAVE TO SERVER RESPONSE");
            // handleSettingsError("") matches no case, so a reply that fails to parse is only
            // logged.
            handleSettingsError("");
        }
    }

    /**
     * Only "invalid_token" has an effect: password, validation and token are cleared and checkAuth
     * runs again. checkAuth then finds no password, removes all export files and takes the
     * logged-out path. Any other string, "" included, changes nothing.
     */
    public final void handleSettingsError(String error) {
        switch (error) {
            case "invalid_token" -> {
                Timber.d("SETTINGS/SENDFILE RESPONSE: INVALID RESPONSE");
                PreferencesUtil.storePassword(appContext, null);
                PreferencesUtil.storeServerCodeValidated(appContext, false);
                PreferencesUtil.storeToken(appContext, null);
                checkAuth();
            }
            default -> { }
        }
    }

    /**
     * One pruning pass. It deletes every export file, drops stored entries whose availability time
     * has passed, and schedules the next pass if none is pending. It then saves the list and
     * redraws.
     */
    public final void checkTracerAvailability() {
        Timber.d("checkTracerAvailability remove old exports");
        FileHelper.removeAllFiles(appContext);

        TransponderList storedList = PreferencesUtil.restoreTransponderList(appContext);
        if (storedList != null) {
            Iterator<TransponderList.Transponder> iterator = storedList.getTransponderList().iterator();
            while (iterator.hasNext()) {
                TransponderList.Transponder transponder = iterator.next();
                if (HelperUtil.availabilityTimeHasPassed(transponder.getLastConnected())) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    iterator.remove(); // remove transponder from list
                }
            }
            if (!timerRunning) {
                Timber.d("checkTracerAvailability start timer again");
                timerRunning = true;
                if (handler == null) {
                    handler = new Handler();
                }
                // The next pass runs after checkIntervalMs, 60000 ms by default.
                handler.postDelayed(availabilityCheckTask, checkIntervalMs);
            } else {
                Timber.d("checkTracerAvailability DO NOT start timer");
            }
        }
        PreferencesUtil.storeTransponderList(this, storedList);
        showDataOnUIThread();
    }

    /**
     * Reloads the list from preferences and rebuilds the screen. The footer style is reset to the
     * normal color, italic and size 14 on every call, because getView may turn it red for a low
     * battery. Outside bulk mode the footer shows and both bulk buttons are hidden. In bulk mode
     * the footer is hidden and the remove button shown; in server mode the export button shows
     * only when hasFailedExports is true, relabelled as a retry.
     */
    public final void updateExportList() {
        transponderList = PreferencesUtil.restoreTransponderList(this);
        if (transponderList != null && transponderList.getTransponderList() != null && !transponderList.getTransponderList().isEmpty()) {
            findViewById(R.id.empty_list_text).setVisibility(View.INVISIBLE);
            binding.mainListFooterText.setTextColor(ContextCompat.getColor(appContext, R.color.colorText));
            binding.mainListFooterText.setTypeface(null, Typeface.ITALIC);
            binding.mainListFooterText.setTextSize(14);
            // bulkmode
            if (!bulkMode) {
                binding.mainListFooterText.setVisibility(View.VISIBLE);
                binding.mainExportBulkBtn.setVisibility(View.GONE);
                binding.mainRemoveBulkBtn.setVisibility(View.GONE);
            } else {
                binding.mainListFooterText.setVisibility(View.GONE);
                binding.mainExportBulkBtn.setVisibility(View.VISIBLE);
                if (serverBulkMode) {
                    if (!transponderList.hasFailedExports()) {
                        binding.mainExportBulkBtn.setVisibility(View.GONE);
                    } else {
                        binding.mainExportBulkBtn.setText(R.string.retry_failed_exports);
                    }
                } else {
                    binding.mainExportBulkBtn.setText(R.string.export_bulk);
                }
                binding.mainRemoveBulkBtn.setVisibility(View.VISIBLE);
            }
            // The adapter reads the transponderList field on every call, so it always reflects the
            // field's current value. Observers are not kept, and each refresh installs a new
            // adapter instead.
            exportListView.setAdapter(new ListAdapter() {
                @Override
                public int getCount() {
                    return transponderList.getTransponderList().size();
                }

                @Override
                public Object getItem(int position) {
                    return transponderList.getTransponderList().get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A fresh row is inflated on every call and convertView is not reused;
                    // inflating with a null parent is what the SuppressLint covers.
                    @SuppressLint("InflateParams") View listItem = inflater.inflate(R.layout.content_export_list_item, null);
                    TransponderList.Transponder transponder = transponderList.getTransponderList().get(position);
                    TextView listAvailable = listItem.findViewById(R.id.list_available);
                    String batteryText = " - " + getString(R.string.battery) + ": " + transponder.getBattery() + "%";
                    // Three cases: bulk mode shows the scan time and battery; logged out shows the
                    // available-until time and the tracer address with colons removed, so "AA:BB"
                    // becomes "AABB"; logged in outside bulk mode shows the available-until time
                    // and battery.
                    String timeStamp = bulkMode ? getString(R.string.scanned) + ": " + HelperUtil.getTime(transponder.getLastConnected()) + batteryText : !loggedIn ? getString(R.string.available_until) + " " + HelperUtil.getAvailableTime(transponder.getLastConnected()) + " - Tracer: " + transponder.getAddress().replace(":", "") : getString(R.string.available_until) + " " + HelperUtil.getAvailableTime(transponder.getLastConnected()) + batteryText;
                    listAvailable.setText(timeStamp);
                    TextView listTitle = listItem.findViewById(R.id.list_title);
                    // Logged-in rows title the export with the address. Outside server mode they
                    // return here, so their chevron stays visible, which matches the item click
                    // listener that refreshList installs.
                    if (loggedIn) {
                        // logged in
                        listTitle.setText(getString(R.string.export_results) + " " + transponder.getAddress().replace(":", ""));
                        if (serverBulkMode) {
                            ImageView listImageView = listItem.findViewById(R.id.icon);
                            // if stored, set the cloud icon
                            if (transponder.getSendToServer() == TransponderList.SERVER_SEND_SUCCESS) {
                                listImageView.setImageResource(R.drawable.ic_cloud_done_24);
                            } else if (transponder.getSendToServer() == TransponderList.SERVER_SEND_FAIL) {
                                listImageView.setImageResource(R.drawable.ic_cloud_error_24);
                                listAvailable.setText(R.string.bulk_server_send_failed);
                                listAvailable.setTextColor(Color.RED);
                                listAvailable.setTypeface(null, Typeface.BOLD_ITALIC);
                            } else {
                                listImageView.setImageResource(R.drawable.ic_cloud_retry_24);
                                listAvailable.setText(R.string.bulk_server_send_retry);
                                listAvailable.setTextColor(Color.RED);
                                listAvailable.setTypeface(null, Typeface.BOLD_ITALIC);
                            }
                        } else {
                            return listItem;
                        }
                    } else {
                        // set battery icon and battery text
                        listTitle.setText(getString(R.string.battery) + ": " + transponder.getBattery() + "%");
                        ImageView listImageView = listItem.findViewById(R.id.icon);
                        // The default threshold is 30%. Firmware is read by fixed positions: major
                        // at 0, minor at 2, patch from 4 (one or two digits). For example, "1.4.12"
                        // gives 1, 4 and 12 and raises the threshold to 50, while "1.3.12" keeps 30.
                        int batteryThreshold = 30;
                        String firmware = transponder.getFirmware();
                        if (firmware != null && firmware.length() > 0) {
                            String major = firmware.substring(0, 1);
                            String minor = firmware.substring(2, 3);
                            String patch = firmware.substring(4, Math.min(6, firmware.length())).trim();
                            if (Integer.parseInt(major) >= 0 && Integer.parseInt(minor) >= 4 && Integer.parseInt(patch) >= 4) {
                                batteryThreshold = 50;
                            }
                        }
                        Timber.d("[MAINACTIVITY] FIRMWARE: " + firmware + ", BATT THRESHOLD: " + batteryThreshold);
                        if (transponder.getBattery() >= batteryThreshold) {
                            listImageView.setImageResource(R.drawable.ic_battery_full_24);
                        } else {
                            listImageView.setImageResource(R.drawable.ic_battery_alert_24);
                            // A single low-battery row turns the shared footer into red error
                            // text; it stays that way until the next updateExportList resets the
                            // style.
                            binding.mainListFooterText.setText(R.string.export_list_footer_battery_error_text);
                            binding.mainListFooterText.setTextColor(Color.RED);
                            binding.mainListFooterText.setTypeface(null, Typeface.BOLD_ITALIC);
                            binding.mainListFooterText.setTextSize(16);
                        }
                    }
                    // Hidden for logged-out rows and server-mode rows; the logged-in, non-server
                    // branch returned before this line.
                    listItem.findViewById(R.id.chevron_right).setVisibility(View.GONE);
                    return listItem;
                }

                @Override
                public int getItemViewType(int position) {
                    return position;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    // Empty lists never get this adapter, because the else branch below sets a
                    // null adapter instead.
                    return false;
                }

                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEnabled(int position) {
                    return true;
                }

                @Override
                public void registerDataSetObserver(DataSetObserver dataSetObserver) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

                }
            });
        } else {
            // A null or empty list shows the empty text, removes the adapter and hides the footer
            // and both bulk buttons.
            findViewById(R.id.empty_list_text).setVisibility(View.VISIBLE);
            ((ListView) findViewById(R.id.export_listView)).setAdapter(null);
            binding.mainListFooterText.setVisibility(View.GONE);
            binding.mainExportBulkBtn.setVisibility(View.GONE);
            binding.mainRemoveBulkBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The logged-in list: its rows open the export of the tapped tracer.
     */
    public final void refreshList() {
        // The adapter must exist before the click listener is set, so updateExportList runs first.
        updateExportList();
        exportListView.setOnItemClickListener(new ExportItemClickListener(this));
    }

    public final void updateSettings() {
        // The request is sent only when both password and token are non-empty. Replies come back
        // through the ACTION_RETRIEVE_SETTINGS branch of the receiver and go to
        // handleSettingsResponse.
        if (!"".contentEquals(PreferencesUtil.getPassword(appContext)) && !"".contentEquals(PreferencesUtil.getToken(appContext))) {
            Api api = new Api();
            Gson gson = new Gson();
            // Only a placeholder is logged, so the token never appears in the log.
            Timber.d("TOKEN: [hidden]");
            RetrieveSettingsPost postItems = new RetrieveSettingsPost(PreferencesUtil.getToken(appContext));// pass token
            String json = gson.toJson(postItems);
            api.postRetrieveSettings(json, this);
        }
    }

    public void onDoLogin(View view) {
        // Opens ValidateActivity for login.
        Intent intent = new Intent(this, ValidateActivity.class);
        startActivity(intent);
    }

    public void onRemoveBulk(View view) {
        // Acts only in bulk mode: a confirmation dialog where the positive button hands the
        // clearing to TransponderClearListener and the negative button just closes it.
        if (bulkMode) {
            new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.remove_bulk)).setMessage(getString(R.string.remove_bulk_confirm)).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(getString(R.string.yes_clear), new TransponderClearListener(this)).setNegativeButton(android.R.string.no, null).show();
        }
    }

    public void showDataOnUIThread() {
        // Safe to call from any thread: on the UI thread runOnUiThread runs UiActionTask at once,
        // and from other threads it queues it.
        runOnUiThread(new UiActionTask(this));
    }
}
