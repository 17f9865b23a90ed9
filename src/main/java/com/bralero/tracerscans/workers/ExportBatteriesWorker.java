/*
 * Exports tracer battery data by mail as a WorkManager background job. doWork broadcasts a scan
 * stop, then copies tracers from BatteryService.macList into two lists: those with battery value
 * 2, and every tracer when the all-batteries preference is on. It then broadcasts a list reset.
 * Each non-empty list is written to a timestamped file and handed to sendMail, whose callbacks
 * update the static flags and retry counter that doWork polls until the send ends. The depleted
 * export runs before the all export, and six failed sends of either make the run return retry.
 */
package com.bralero.tracerscans.workers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.backgroundmail.BackgroundMail;
import com.bralero.tracerscans.service.BatteryService;
import com.bralero.tracerscans.util.FileHelper;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

public class ExportBatteriesWorker extends Worker {
    public static final String TAG = "SDP_PERIODIC_BATTERY_EXPORT_WORKER";
    public static final String UNIQUE_NAME = "SDP_UNIQUE_PERIODIC_BATTERY_EXPORT_WORKER";

    /**
     * These flags are shared by the doWork loop and the mail callbacks. mailSending is true while
     * a send is in flight, so only one attempt runs at a time; mailFinished ends the loop. The
     * callbacks set mailFinished before they clear mailSending, so the loop reads mailSending first.
     */
    public static volatile boolean mailSending;
    public static volatile boolean mailFinished;

    public ExportBatteriesWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Static and null until the first doWork sets it; sendMail and its callbacks rely on it for
     * strings and preferences.
     */
    public static Context appContext;
    /**
     * Counts failed sends of the current export only; doWork resets it before each of its two
     * exports.
     */
    public static int retryCount = 0;

    /**
     * A type of "depleted" selects the depleted subject and the batterymode body; any other type
     * selects the all export subject and the allbatteriesmode body. The file is the only
     * attachment. The result comes back only through the callbacks, which change the shared flags.
     */
    public final void sendMail(String type, File newFile) {
        Timber.d("[EXPORTBATTERY] SEND MAIL " + type + " TRY: " + retryCount);
        String exportmailsubject = "";
        if(type.equals("depleted")) {
            exportmailsubject = appContext.getString(R.string.app_name) + " depleted export";
        } else {
            exportmailsubject = appContext.getString(R.string.app_name) + " all export";
        }
        int bodystringid = R.string.batterymode_export_mail;
        if(type.equals("depleted")) {
            bodystringid = R.string.batterymode_export_mail;
        } else {
            bodystringid = R.string.allbatteriesmode_export_mail;
        }
        BackgroundMail.newBuilder(appContext)
                .withUsername("sender@mail.example")
                .withPassword("YOUR_SMTP_PASSWORD")
                .withSenderName(appContext.getString(R.string.app_name))
                .withMailTo(PreferencesUtil.getEmailAddress(appContext))
                .withType("text/plain")
                .withSubject(exportmailsubject)
                .withBody(appContext.getString(bodystringid))
                .withAttachments(new String[] { newFile.toString()})
                .withOnSuccessCallback(new BackgroundMail.OnSendingCallback() {
                    @Override
                    public void onSuccess() {
                        Timber.d("[EXPORTBATTERY] mail type " + type+" - SUCCESS");
                        mailFinished = true;
                        mailSending = false;
                    }
                    @Override
                    public void onFail(Exception e) {
                        Timber.d("[EXPORTBATTERY] mail " + type + " error - " + e.getLocalizedMessage());
                        // The sixth failure ends the wait and the run asks to be retried;
                        // earlier failures clear mailSending so the loop starts another attempt.
                        retryCount++;
                        if(retryCount == 6) mailFinished = true;
                        mailSending = false;
                    }
                })
                .send();
    }

    @Override
    @NonNull
    public Result doWork() {
        // Assigned before the try so every later step, including sendMail, sees the current
        // application context.
        appContext = getApplicationContext();
        try {
            // Static fields outlive a single run, so a run that ended after six failures would
            // otherwise leave mailFinished true and skip the wait.
            mailFinished = false;
            mailSending = false;
            retryCount = 0;
            Timber.d("[EXPORTBATTERY] DO WORK");

            String mailto = PreferencesUtil.getEmailAddress(appContext);
            // A null, empty or malformed address fails the run without retry, before any broadcast
            // is sent.
            if(mailto == null || TextUtils.isEmpty(mailto) || !Patterns.EMAIL_ADDRESS.matcher(mailto).matches()) {
                Timber.e("[EXPORTBATTERY] ERROR - NO MAIL SET");
                return Result.failure();
            }
            boolean allbatteriesmode = PreferencesUtil.getShowAllBatteriesmode(appContext);
            Intent stopScanIntent = new Intent(BatteryService.ACTION_STOP_SCAN);
            appContext.sendBroadcast(stopScanIntent);
            Timber.d("[EXPORTBATTERY] STOP SCAN");
            ArrayList<BatteryActivity.Tracer> exportList = new ArrayList<>();
            ArrayList<BatteryActivity.Tracer> exportListAll = new ArrayList<>();
            if(BatteryService.macList != null && BatteryService.macList.size()>0) {
                for (BatteryActivity.Tracer tracer : BatteryService.macList) {
                    // A tracer with battery value 2 in all mode lands in both lists, so it appears
                    // in both exports.
                    if (tracer.getBattery() == 2) {
                        Timber.d("[EXPORTBATTERY] MAC ADD TRACER - "+tracer.getAddress());
                        exportList.add(tracer);
                    }
                    if(allbatteriesmode) exportListAll.add(tracer);
                }
            }
            Timber.d("[EXPORTBATTERY] SEND RESET LISTS");
            // The reset is sent only after both lists are copied into new ArrayLists, so clearing
            // the service lists does not empty the exports.
            Intent resetScanIntent = new Intent(BatteryService.ACTION_RESET_LISTS);
            appContext.sendBroadcast(resetScanIntent);
            // Both files share this timestamp prefix and differ only in the _depleted_batteries or
            // _all_batteries suffix.
            String filename = HelperUtil.getCurrentFileNameDateTimeStamp();
            if(exportList.size()>0) {
                File newFile = FileHelper.createExportFile(appContext, filename + "_depleted_batteries");
                // If writing the file fails, no mail is sent for this list and the run goes on to
                // the all export.
                if (FileHelper.addBatteryDataToFile(getApplicationContext(), newFile, exportList)) {
                    // Wait until the mail was sent or the retries are used up
                    while (!mailFinished) {
                        // The loop spins without sleeping; a new attempt starts only after a
                        // callback has cleared mailSending.
                        if (!mailSending && !mailFinished) {
                            Timber.d("[EXPORTBATTERY] WHILE MAIL LOOP");
                            mailSending = true;
                            sendMail("depleted", newFile);
                        }
                    }
                    // Six failed sends: the run is retried later, with the tracers the new scan finds.
                    if (retryCount == 6) return Result.retry();
                }
            }
            if(allbatteriesmode && exportListAll.size()>0) {
                File newFile = FileHelper.createExportFile(appContext, filename + "_all_batteries");
                if (FileHelper.addBatteryDataToFile(getApplicationContext(), newFile, exportListAll)) {
                    // The depleted export left mailFinished true after a success, so without this
                    // reset the second wait loop would end before any send.
                    mailFinished = false;
                    mailSending = false;
                    retryCount = 0;
                    Timber.d("[EXPORTBATTERY] SEND MAIL");
                    while (!mailFinished) {
                        if (!mailSending && !mailFinished) {
                            Timber.d("[EXPORTBATTERY] WHILE MAIL LOOP");
                            mailSending = true;
                            sendMail("all", newFile);
                        }
                    }
                    if (retryCount == 6) return Result.retry();
                }
            }
            // Success is also returned when both lists are empty or both file writes fail.
            return Result.success();
        } catch (Throwable error) {
            Timber.e("[EXPORTBATTERY] ERROR");
            return Result.failure();
        }
    }

}
