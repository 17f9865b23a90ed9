package com.bralero.tracerscans.util;

import android.app.Activity;
import android.content.Context;

import com.bralero.tracerscans.model.LogFileStorage;

public abstract class LoggingUtil {


    public static void startLoggingLogcat(Context context) {
    }

    public static void writeToLog(String locationOfLog, Context context, String s) {
    }

    public static void removeFile(Context context) {
    }

    public static void shareFile(Activity mainActivity) {
    }

    public static void storeFileStorage(Context context, LogFileStorage fileStorage) {
    }
}
