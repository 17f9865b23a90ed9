/*
 * Keeps one HTML log file, found through a path saved in preferences, and appends coloured,
 * timestamped lines to it. writeToLog, removeFile and shareFile all start with restoreFileStorage.
 * It returns the cached LogFileStorage, or rebuilds it from the saved path after a restart, and
 * returns null when the file no longer exists. storeFileStorage updates both the static cache and
 * the saved path, so the two stay in step.
 */
package com.bralero.tracerscans.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.model.LogFileStorage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Keeps the HTML log file of LogFileStorage. Its path is stored under LogFileStorage.kFileStorage,
 * so the same file is written, shared and removed across restarts.
 */
public abstract class LoggingUtil {
    /**
     * Shared cache read by restoreFileStorage and written by storeFileStorage; it stays null until
     * one of them sets it.
     */
    private static LogFileStorage fileStorage;

    public static void startLoggingLogcat(Context context) {
    }

    /**
     * Appends one line, time and message in the given colour, creating the log file on first use.
     */
    public static void writeToLog(String message, Context context, String color) {
        LogFileStorage storage = restoreFileStorage(context);
        if (storage == null) {
            storage = new LogFileStorage();
            // Runs when no log file exists yet or the old one was deleted, so logging continues
            // after removeFile.
            storage.createLogFile(context);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        try (FileWriter writer = new FileWriter(storage.getLogFile(), true)) {
            // The message is HTML-escaped so that characters such as < cannot break the markup;
            // the colour is inserted as given.
            writer.write("<p style=\"color:" + color + "\">" + time + LogFileStorage.columnSeparator
                    + TextUtils.htmlEncode(message) + "</p>" + LogFileStorage.endOfLine);
        } catch (IOException e) {
            // Write errors are only logged and never reach the caller.
            Timber.e("[LOGGING] WRITE FAILED " + e.getLocalizedMessage());
        }
    }

    /**
     * Deletes the log file and forgets it; the next writeToLog starts a new one.
     */
    public static void removeFile(Context context) {
        LogFileStorage storage = restoreFileStorage(context);
        if (storage != null) {
            storage.removeOldFile();
            // Saving after removal updates the stored path, which becomes "" if getLogFile now
            // returns null.
            storeFileStorage(context, storage);
        }
    }

    /**
     * Offers the log file through the share chooser. The result comes back to the activity under
     * request code 9999, where BatteryPreferencesActivity removes the file.
     */
    public static void shareFile(Activity activity) {
        LogFileStorage storage = restoreFileStorage(activity);
        if (storage == null) return;
        // The authority comes from a string resource and has to match the FileProvider declared
        // for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider), storage.getLogFile());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " log");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.export_header)), 9999);
    }

    public static void storeFileStorage(Context context, LogFileStorage fileStorage) {
        LoggingUtil.fileStorage = fileStorage;
        File logFile = fileStorage.getLogFile();
        // An empty path makes restoreFileStorage return null after a restart.
        PreferencesUtil.storeDataStoreString(context, LogFileStorage.kFileStorage, logFile == null ? "" : logFile.getAbsolutePath());
    }

    /**
     * The stored log file, or null when there is none or it is gone.
     */
    private static LogFileStorage restoreFileStorage(Context context) {
        if (fileStorage == null) {
            String path = PreferencesUtil.getDataStoreString(context, LogFileStorage.kFileStorage, "");
            if (TextUtils.isEmpty(path)) return null;
            fileStorage = new LogFileStorage();
            // Rebuilds the object after a process restart by setting its file directly from the
            // saved path.
            fileStorage.logFile = new File(path);
        }
        File logFile = fileStorage.getLogFile();
        // The object stays cached, but a missing file still yields null, so writeToLog creates a
        // new one.
        return logFile != null && logFile.exists() ? fileStorage : null;
    }
}
