/*
 * Builds Excel workbooks with Apache POI for export and manages the files in the app's TRACER_DATA
 * directory. createExportFile sets the shared static prefix before getFileName reads it, so a file
 * name depends on the last address passed in. addDataToFile decodes a transponder's packed 12-byte
 * records into timestamp, ID and hit count. It sums the hits per timestamp and ID in the static
 * tracerCountsByDate map and writes them, sorted by timestamp, below a header block.
 * addBatteryDataToFile writes one row per tracer, with a battery status column when the
 * show-all-batteries preference is on.
 */
package com.bralero.tracerscans.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BatteryActivity;
import com.bralero.tracerscans.model.TransponderList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import timber.log.Timber;

public class FileHelper {
    /**
     * Static. createExportFile clears it for names containing "batteries" and sets it back for
     * every other name.
     */
    public static String fileNamePrefix = "tracer_data_";
    /**
     * Rebuilt on each addDataToFile call. It maps each timestamp string to a map from ID to summed
     * hit count, and it stays readable by all callers after the call.
     */
    public static HashMap<String, HashMap<String, Integer>> tracerCountsByDate;

    public static void writeStyledCell(Row row, int cellIndex, CellStyle style, String value) {
        Cell cell = row.createCell(cellIndex);
        cell.setCellValue(value);
        cell.setCellStyle(style);
    }

    /**
     * The prefix check ignores case, so "AA:BB_Batteries" gives an empty prefix, while any other
     * address resets the prefix to "tracer_data_". For example, "AA:BB:CC:DD:EE:FF" gives the file
     * TRACER_DATA/tracer_data_aabbccddeeff.xlsx under the files directory. If the directory
     * already exists, mkdirs returns false; that result is ignored and the directory is reused.
     */
    public static File createExportFile(Context context, String macAddress) {
        if(macAddress.toLowerCase().contains("batteries")){
            fileNamePrefix = "";
        } else {
            fileNamePrefix = "tracer_data_";
        }
        String name = getFileName(macAddress);
        Boolean showAllBatteriesMode = PreferencesUtil.getShowAllBatteriesmode(context);

        String path = context.getFilesDir().getAbsolutePath() + "/TRACER_DATA/";
        File dir = new File(path);

        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * On API 26 and above it uses Files.readAllBytes. Older versions size a buffer from
     * file.length() and read into it. Any exception, including the NullPointerException from a
     * null file, is printed, and the method returns null.
     */
    public static byte[] getBytesFromFile(Context context, @Nullable File file) {
        byte[] bytes = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                bytes = Files.readAllBytes(file.toPath());
            else {
                int size = (int) file.length();
                bytes = new byte[size];
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Removes colons and lowercases the address, then adds whatever prefix the last
     * createExportFile call left. For example, "tracer_data_" and "AA:BB:CC:DD:EE:FF" give
     * "tracer_data_aabbccddeeff.xlsx".
     */
    public static String getFileName(String macAddress) {
        return fileNamePrefix + macAddress.replace(":", "").toLowerCase() + ".xlsx";
    }

    /**
     * Deletes only the entries whose last-modified time passes
     * HelperUtil.fileAvailabilityTimeHasPassed; the others are logged and kept. Nothing is removed
     * while the show-all-batteries preference is on.
     */
    public static void removeAllFiles(Context context) {
        Boolean showAllBatteriesMode = PreferencesUtil.getShowAllBatteriesmode(context);
        if (!showAllBatteriesMode) {
            String path = context.getFilesDir().getAbsolutePath() + "/TRACER_DATA/";
            File dir = new File(path);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    File file = new File(dir, children[i]);
                    if (file != null && file.exists() && HelperUtil.fileAvailabilityTimeHasPassed(file.lastModified())){
                        Timber.d("[LOGFILE] DELETE");
                        file.delete();
                    } else {
                        Timber.d("[LOGFILE] DO NOT DELETE YET");
                    }
                }
            }
        }
    }

    /**
     * Uses createExportFile just to build the path. That call may also create the directory and
     * set the prefix.
     */
    public static void removeFile(Context context, String macAddress){
        Boolean showAllBatteriesMode = PreferencesUtil.getShowAllBatteriesmode(context);
        if (!showAllBatteriesMode) {
            File file = createExportFile(context, macAddress);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }


    /**
     * Row 0 holds the title and row 1 the current timestamp. Row 2 stays empty, row 3 holds the
     * headers, and tracer rows start at row 4. Returns false without writing when the list is null
     * or empty, false on IOException, and true once the workbook has been written to file.
     */
    public static boolean addBatteryDataToFile(Context context, @Nullable File file, ArrayList<BatteryActivity.Tracer> allTracers) {
        Workbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet("Tracers");

        Boolean showAllBatteriesMode = PreferencesUtil.getShowAllBatteriesmode(context);
        Row row;
        Cell cell;

        Font font = wb.createFont();
        font.setBold(true);
        CellStyle style = wb.createCellStyle();
        style.setFont(font);

        //add title
        row = sheet.createRow(0);
        String batteriesTitle = context.getString(R.string.batterymode_export_title);
        writeStyledCell(row, 0, style, batteriesTitle);
        //add date
        row = sheet.createRow(1);
        writeStyledCell(row, 0, style, context.getString(R.string.date));
        cell = row.createCell(1);
        cell.setCellValue(HelperUtil.getCurrentDateTimeStamp());

        Cell batteryTitleCell;
        //spacer
        row = sheet.createRow(3);
        writeStyledCell(row, 0, style, "ID");
        if (showAllBatteriesMode){
            batteryTitleCell = row.createCell(1);
            batteryTitleCell.setCellValue("BATTERY-STATUS");
            batteryTitleCell.setCellStyle(style);
        }


        Integer tracerRowIndex = 4;
        Row tracerRow;

        // The header rows already exist in memory at this point, but an empty or null list returns
        // before anything reaches the disk.
        if (!(allTracers != null) || allTracers.size() == 0)
        {
            return false;
        }

        for (BatteryActivity.Tracer foundTracer : allTracers) {
            tracerRow = sheet.createRow(tracerRowIndex);

            cell = tracerRow.createCell(0);
            cell.setCellValue(foundTracer.getAddress());

            if (showAllBatteriesMode) {
                // A battery value of 2 is written as NEAR-EMPTY; every other value is written as
                // OK.
                if (foundTracer.getBattery() == 2) {
                    cell = tracerRow.createCell(1);
                    cell.setCellValue("NEAR-EMPTY");
                } else {
                    cell = tracerRow.createCell(1);
                    cell.setCellValue("OK");
                }
            }
            tracerRowIndex++;
        }

        if (tracerRowIndex == 4) {
            return false;
        }

        try {
            // FileOutputStream replaces any existing content of the file.
            FileOutputStream fileOut = new FileOutputStream(file);
            wb.write(fileOut);
            fileOut.close();
            return true;
        } catch (IOException e) {
            Timber.e("Error writing file!: " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Writes a five-row header (date, ID without colons, battery, firmware, scan delay), column
     * titles at row 6, and then one row per timestamp and ID from row 7. The workbook goes to file
     * when file is non-null, and otherwise to the stream the resolver opens for uri. Write errors
     * are logged, not thrown.
     */
    public static void addDataToFile(Context context, @Nullable File file, TransponderList.Transponder transponder, @Nullable Uri uri, @Nullable ContentResolver resolver, Boolean includeSeconds) {
        String firmwareVersion = transponder.getFirmware();
        // Fixed-position parsing needs at least five characters: "0.4.12" gives 0, 4 and 12, "0.4.9"
        // gives 0, 4 and 9. A shorter string throws StringIndexOutOfBoundsException. A non-digit
        // part makes parseInt throw below.
        String firmwareMajor = firmwareVersion.substring(0, 1);
        String firmwareMinor = firmwareVersion.substring(2, 3);
        String firmwareHex = firmwareVersion.substring(4, Math.min(6, firmwareVersion.length())).trim();

        Workbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet("Tracers");
        Row row;

        Font font = wb.createFont();
        font.setBold(true);
        CellStyle style = wb.createCellStyle();
        style.setFont(font);

        Cell cell;

        row = sheet.createRow(0);
        writeStyledCell(row, 0, style, context.getString(R.string.date));
        cell = row.createCell(1);
        cell.setCellValue(transponder.getLastConnected());

        row = sheet.createRow(1);
        writeStyledCell(row, 0, style, "ID");
        cell = row.createCell(1);
        cell.setCellValue(transponder.getAddress().replace(":", ""));

        row = sheet.createRow(2);
        writeStyledCell(row, 0, style, context.getString(R.string.battery));
        cell = row.createCell(1);
        cell.setCellValue(String.valueOf(transponder.getBattery()));

        row = sheet.createRow(3);
        writeStyledCell(row, 0, style, context.getString(R.string.firmware));
        cell = row.createCell(1);
        cell.setCellValue(firmwareVersion);

        row = sheet.createRow(4);
        writeStyledCell(row, 0, style, context.getString(R.string.scan_delay));
        cell = row.createCell(1);
        cell.setCellValue(String.valueOf(transponder.getScanDelay()));

        //spacer
        int tracerRowIndex = 6;
        row = sheet.createRow(tracerRowIndex);

        writeStyledCell(row, 0, style, context.getString(R.string.date));

        String idTitle = "ID";
        cell = row.createCell(1);
        cell.setCellValue(idTitle);
        cell.setCellStyle(style);


        String eventsTitle = context.getString(R.string.events);
        cell = row.createCell(2);
        cell.setCellValue(eventsTitle);
        cell.setCellStyle(style);

        // Reset before decoding so that counts from an earlier call do not carry over into this
        // export.
        tracerCountsByDate = new HashMap<>();
        Row tracerRow;
        //check if tracerData is available
        if (transponder.getTracerData() != null) {

            //loop through tracerData array
            int tracerDataLength = transponder.getTracerData().length;
            // Each record is 12 bytes, and integer division drops any leftover bytes. For example,
            // 30 bytes give 2 records.
            int totalTracers = tracerDataLength / 12;
            // 9999999 marks that no reset applies, which leaves every epoch unshifted.
            int firstResetFoundOnRefNumber = 9999999;
            // The reset scan runs only for firmware with major 0, minor at least 4 and a third
            // part from 11 to 13, and only when the time offset is at least 21600. "0.4.12"
            // qualifies and "0.4.9" does not; when the scan does not run, the marker stays and no
            // offset is applied.
            if (Integer.parseInt(firmwareMajor) == 0 && Integer.parseInt(firmwareMinor) >= 4 && Integer.parseInt(firmwareHex) >= 11 && Integer.parseInt(firmwareHex) <= 13 && transponder.getTimeOffset() >= 21600) {
                // Starting at 0 means that if this branch runs but finds no matching ID, every
                // record is shifted by the time offset.
                firstResetFoundOnRefNumber = 0;
                for (int recordIndex = 0; recordIndex < totalTracers; recordIndex++) {
                    final int dataLength = 12;

                    int offset = recordIndex * dataLength;
                    // Bytes 4 to 9 of the record, taken in reverse order, form the six-byte ID.
                    // The export loop below builds its ID the same way.
                    byte[] idBytes = new byte[]{
                            transponder.getTracerData()[offset + 9],
                            transponder.getTracerData()[offset + 8],
                            transponder.getTracerData()[offset + 7],
                            transponder.getTracerData()[offset + 6],
                            transponder.getTracerData()[offset + 5],
                            transponder.getTracerData()[offset + 4]};

                    String id = HelperUtil.bytesToHex(idBytes);

                    if (id.equals("000000001100")) {
                        Timber.d("RESET FOUND ON ROW: %s", recordIndex);
                        // Overwritten on every match, so the last matching record, not the first,
                        // decides where shifting starts.
                        firstResetFoundOnRefNumber = recordIndex;
                    }
                }
            }

            for (int recordIndex = 0; recordIndex < totalTracers; recordIndex++) {
                final int dataLength = 12;

                int offset = recordIndex * dataLength;
                // Bytes 0 to 3 are combined little-endian into the epoch. For example, bytes 01 00
                // 00 00 give 1 and bytes 00 01 00 00 give 256.
                int one = HelperUtil.byteToUnsignedInt(transponder.getTracerData()[offset]);
                int two = HelperUtil.byteToUnsignedInt(transponder.getTracerData()[offset + 1]) * 256;
                int three = HelperUtil.byteToUnsignedInt(transponder.getTracerData()[offset + 2]) * 256 * 256;
                int four = HelperUtil.byteToUnsignedInt(transponder.getTracerData()[offset + 3]) * 256 * 256 * 256;
                long epoch = one + two + three + four;
                long localizedEpoch;
                // Records before the reset index keep the raw epoch, and the reset record and
                // every later one get getTimeOffset added. With the reset at index 3, records 0 to
                // 2 stay raw and records 3 onward are shifted.
                if(firstResetFoundOnRefNumber == 9999999 || firstResetFoundOnRefNumber > recordIndex) {
                    localizedEpoch = epoch;
                } else {
                    localizedEpoch = (epoch + transponder.getTimeOffset());
                }

                String timeStamp;
                // The timestamp string is also the grouping key below, so its precision decides
                // which records are merged into one row.
                if (includeSeconds) {
                    timeStamp = HelperUtil.getTimeStampFromLocalizedEpoch(localizedEpoch);
                } else {
                    timeStamp = HelperUtil.getTimeStampWithSecondsFromLocalizedEpoch(localizedEpoch);
                }

                byte[] macBytes = new byte[]{
                        transponder.getTracerData()[offset + 9],
                        transponder.getTracerData()[offset + 8],
                        transponder.getTracerData()[offset + 7],
                        transponder.getTracerData()[offset + 6],
                        transponder.getTracerData()[offset + 5],
                        transponder.getTracerData()[offset + 4]};

                String mac = HelperUtil.convertIDToMac(HelperUtil.bytesToHex(macBytes));

                // Byte 10 is read as an unsigned hit count from 0 to 255; byte 11 is not read.
                int amountOfHits = HelperUtil.byteToUnsignedInt(transponder.getTracerData()[offset + 10]);

                // Records with the same timestamp string and ID are summed. For example, hits of 3
                // and 4 for one ID at one timestamp become a single row with 7.
                HashMap<String, Integer> tracersOnThisDate = tracerCountsByDate.get(timeStamp);
                if(tracersOnThisDate == null) {
                    tracersOnThisDate = new HashMap<>();
                }

                Integer currentAmount = tracersOnThisDate.get(mac);
                if(currentAmount == null){
                    currentAmount = 0;
                }
                tracersOnThisDate.put(mac, currentAmount + amountOfHits);
                Timber.d("EXPORTDATE - "+timeStamp);

                tracerCountsByDate.put(timeStamp, tracersOnThisDate);
            }

            // TreeSet orders the timestamps as strings, so the rows come out in time order only if
            // the timestamp format sorts lexically. Within one timestamp, ID order follows HashMap
            // iteration.
            TreeSet<String> orderedTimeStamps = new TreeSet<>(tracerCountsByDate.keySet());

            Integer dataRowIndex = 7;

            for (String keyDate : orderedTimeStamps) {
                HashMap<String, Integer> tracerData = tracerCountsByDate.get(keyDate);
                if(tracerData != null) {
                    for (Map.Entry<String, Integer> entry : tracerData.entrySet()) {
                        tracerRow = sheet.createRow(dataRowIndex);

                        cell = tracerRow.createCell(0);
                        cell.setCellValue(keyDate);

                        cell = tracerRow.createCell(1);
                        // The colons that convertIDToMac inserted are stripped again for the cell.
                        cell.setCellValue(entry.getKey().replace(":", ""));

                        cell = tracerRow.createCell(2);
                        cell.setCellValue(entry.getValue());
                        Timber.d("[EXPORTDATE], ROW " + dataRowIndex + " - " + keyDate + " - "  +entry.getKey()+" - "+ entry.getValue());
                        dataRowIndex++;
                    }
                }
            }
        }


        try {
            // When no file is given, both resolver and uri must be non-null for the write to
            // happen.
            if (file == null) {
                OutputStream outStream = resolver.openOutputStream(uri);
                wb.write(outStream);
                outStream.close();
            } else {
                FileOutputStream fileOut = new FileOutputStream(file);
                wb.write(fileOut);
                fileOut.close();
            }
        } catch (IOException e) {
            Timber.e("Error writing file!: " + e.getLocalizedMessage());
        }
    }
}
