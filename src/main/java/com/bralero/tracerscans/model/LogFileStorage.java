package com.bralero.tracerscans.model;

import android.content.Context;

import com.bralero.tracerscans.util.LoggingUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log file storage
 *
 * Class to hold the local HTML log file
 *
 */
public class LogFileStorage {

    /**
     * The file is written below the app's private files directory, under the TRACER_DATA folder.
     */
    public static final String kFileStorage = "kFileStorage";
    public static final String DIR_FILES = "/TRACER_DATA/";
    public static final String LOG_FILE_NAME = "tracer_scans_log_data_";
    public static final String FILE_TYPE = ".html";
    public static final String endOfLine = "\r\n";
    public static final String columnSeparator = " **** ";

    /**
     * Log file
     */
    public File logFile;

    /**
     * create Log file
     * @param context any type of context, used for the files directory and to store this object
     * @return The implementation is as follows:
     *          The name = tracer_scans_log_data_ + yyyy-MM-dd_HH.mm.ss + .html
     *          The initial location is the APP private location at /TRACER_DATA
     *          The file will be endowed with the opening HTML tags:
     *          <!DOCTYPE html>, <html> and <body>
     */
    public File createLogFile(Context context){
        // The name has the shape tracer_scans_log_data_yyyy-MM-dd_HH.mm.ss.html. Time has
        // one-second resolution, so two calls in the same second get the same name.
        final String fileName = LOG_FILE_NAME +
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "_" +
                new SimpleDateFormat("HH.mm.ss", Locale.getDefault()).format(new Date()) +
                FILE_TYPE;

        final File path = new File(context.getFilesDir().getAbsolutePath() + DIR_FILES);
        path.mkdirs();
        logFile = new File(path, fileName);
        try {
            // The writer opens in append mode. If a file with the same name already exists, a
            // second header is added after its content instead of replacing it.
            final FileWriter writer = new FileWriter(logFile, true);
            writer.write("<!DOCTYPE html>" + endOfLine + "<html>" + endOfLine + "<body>" + endOfLine);
            writer.close();
            // The object is stored only after the header was written. If the write throws, logFile
            // is still set and returned, but this object is not stored.
            LoggingUtil.storeFileStorage(context,this);
        } catch (IOException e) {
            //Nothing to do..
        }
        return logFile;
    }

    /**
     * Get Log File
     * @return The file representing the local log file
     */
    public File getLogFile(){
        return logFile;
    }


    /**
     * Remove old log file
     */
    public void removeOldFile() {
        if(logFile != null) {
            // The reference is cleared only when the delete succeeds. After a failed delete the
            // file stays known, so a later call can try again.
            if (logFile.delete()) {
                logFile = null;
            }
        }
    }
}
