/*
 * Robolectric tests of the export screen for the first stored transponder: sharing its records as
 * a spreadsheet, refusing a malformed address, and writing the spreadsheet into a document the
 * user creates. The main test builds a stub pod with firmware, battery, setup bytes, a clock and
 * three records, and lets ScanActivityTest.scan store it. It then checks the shared file's
 * authority, name and cells, and the exported flag sent back to the main screen. exportScreen
 * stores a transponder without records for the other two tests.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.bralero.tracerscans.LicensedInstall;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.ReleaseStore;
import com.bralero.tracerscans.model.TransponderList;
import com.bralero.tracerscans.util.FileHelper;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.TracerPod;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @Test
    public void exportSharesTheSpreadsheetOfTheRecordsDownloadedFromThePod() throws Exception {
        TracerPod.bluetoothOn();
        LicensedInstall.store(context, LicensedInstall.MENUS);
        // 3:00 two days ago, and the day before, in the phone's local seconds
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 3);
        // Adding the zone offset turns epoch seconds into local wall-clock seconds; at UTC+2, for
        // example, the offset of 7200000 ms adds 7200 s.
        long early = day.getTimeInMillis() / 1000 + TimeZone.getDefault().getOffset(day.getTimeInMillis()) / 1000;
        // %tF formats the calendar as yyyy-MM-dd.
        String date = String.format("%tF", day);
        // One day further back is the date expected for the record made 86400 s before early.
        day.add(Calendar.DAY_OF_MONTH, -1);
        String dayBefore = String.format("%tF", day);
        // firmware 0.4.12 downloads all records; the pod clock runs seven hours behind (its records
        // fall on the day before), which the export corrects
        long behind = 7 * 3600;
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").firmware("0.4.12").battery(64)
                .setup(new byte[]{0, 1, 5, 42, 0x12, 0, 5, 10, 4, 0x34})
                .clock(HelperUtil.getTimeStampInSeconds() - behind)
                .record(early - behind, "11:22:33:44:55:66", 4).record(early - 86400 - behind, "A1:B2:C3:D4:E5:F6", 9)
                .record(early + 60 - behind, "11:22:33:44:55:66", 3);
        // Scanning the pod stores it as transponder 0, with its records, which the export screen
        // then opens.
        ScanActivityTest.scan(pod);
        // a battery export earlier in the process names its file without the prefix
        FileHelper.createExportFile(context, HelperUtil.getCurrentFileNameDateTimeStamp() + "_depleted_batteries");

        ExportActivity export = Robolectric.buildActivity(ExportActivity.class,
                new Intent(context, ExportActivity.class).putExtra("position", 0)).setup().get();
        export.binding.exportEmailEdit.setText("lab@example.com");
        export.binding.exportExportBtn.performClick();

        // The export starts a chooser for a result; the chooser's EXTRA_INTENT is the send intent,
        // which carries the file URIs in EXTRA_STREAM.
        ShadowActivity.IntentForResult chooser = shadowOf(export).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals(context.getString(R.string.file_provider), uri.getAuthority());
        // The file name uses the address in lower case, without colons.
        assertEquals("tracer_data_c0fe00001234.xlsx", uri.getLastPathSegment());
        // The file lies in TRACER_DATA under the app's files dir, so the workbook is read from
        // disk directly.
        try (Workbook wb = new XSSFWorkbook(new File(context.getFilesDir(), "TRACER_DATA/" + uri.getLastPathSegment()))) {
            Sheet sheet = wb.getSheetAt(0);
            assertEquals("C0FE00001234", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("64", sheet.getRow(2).getCell(1).getStringCellValue());
            assertEquals("42", sheet.getRow(4).getCell(1).getStringCellValue());
            // one row per date and tracer, hits summed
            assertRow(sheet.getRow(7), dayBefore, "A1B2C3D4E5F6", 9);
            // 4 + 3 hits for the same date and tracer are summed to 7.
            assertRow(sheet.getRow(8), date, "112233445566", 7);
            // Nothing follows the two data rows.
            assertNull(sheet.getRow(9));
        }
        // Exporting also stores the address that was typed.
        assertEquals("lab@example.com", PreferencesUtil.getEmailAddress(context));

        shadowOf(export).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // Returning OK from the chooser starts the next screen with exported set to 1.
        assertEquals(1, shadowOf(context).getNextStartedActivity().getIntExtra("exported", 0));
    }

    @Test
    public void malformedEmailShowsItsErrorAndExportsNothing() {
        ExportActivity export = exportScreen();
        export.binding.exportEmailEdit.setText("lab.example.com");
        export.binding.exportExportBtn.performClick();

        assertEquals(View.VISIBLE, export.binding.emailErrorText.getVisibility());
        assertEquals(export.getString(R.string.error_email_format), export.binding.emailErrorText.getText().toString());
        // A malformed address starts neither a chooser nor any other activity for a result.
        assertNull(shadowOf(export).getNextStartedActivityForResult());
    }

    @Test
    public void storeLocalWritesTheSpreadsheetIntoTheCreatedDocument() throws Exception {
        ExportActivity export = exportScreen();
        export.binding.exportEmailEdit.setText("lab@example.com");
        export.binding.exportStoreLocalBtn.performClick();

        ShadowActivity.IntentForResult create = shadowOf(export).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        assertEquals("tracer_data_c0fe00001234.xlsx", create.intent.getStringExtra(Intent.EXTRA_TITLE));
        File document = new File(context.getCacheDir(), "chosen.xlsx");
        Uri chosen = Uri.parse("content://com.example.documents/document/1");
        // The shadow resolver gives the app this file's stream for the chosen URI, so the written
        // workbook can be read back.
        shadowOf(context.getContentResolver()).registerOutputStream(chosen, new FileOutputStream(document));
        shadowOf(export).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        try (Workbook wb = new XSSFWorkbook(document)) {
            assertEquals("C0FE00001234", wb.getSheetAt(0).getRow(1).getCell(1).getStringCellValue());
        }
        assertEquals(1, shadowOf(context).getNextStartedActivity().getIntExtra("exported", 0));
    }

    /** The export screen on a stored transponder without records. */
    private ExportActivity exportScreen() {
        TransponderList list = new TransponderList();
        TransponderList.Transponder tracer = new TransponderList.Transponder("C0:FE:00:00:12:34", 80);
        // a one-digit patch, as pods report it
        tracer.setFirmware("0.4.9");
        list.addTransponder(context, tracer);
        PreferencesUtil.storeTransponderList(context, list);
        return Robolectric.buildActivity(ExportActivity.class,
                new Intent(context, ExportActivity.class).putExtra("position", 0)).setup().get();
    }

    private static void assertRow(Row row, String date, String id, int hits) {
        assertEquals(date, row.getCell(0).getStringCellValue());
        assertEquals(id, row.getCell(1).getStringCellValue());
        // Hit counts are numeric cells, read as a double and cast to int.
        assertEquals(hits, (int) row.getCell(2).getNumericCellValue());
    }
}
