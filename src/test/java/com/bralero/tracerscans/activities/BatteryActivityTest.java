/*
 * Robolectric tests of battery mode end to end, with ExportBatteriesWorker mailing to a local
 * GreenMail SMTP server that the app reaches through system properties. setUp starts the server,
 * initialises WorkManager with a counting executor, licenses battery mode and switches Bluetooth
 * on. tearDown clears the WorkManager and BatteryService statics so that each test starts clean.
 * runExport starts the periodic export at once and waits for one run. The tests check the listed
 * rows, the mailed attachments, the refusal when no address is stored, scanning permissions and
 * retries.
 */
package com.bralero.tracerscans.activities;

import static com.bralero.tracerscans.MainLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.bralero.tracerscans.LicensedInstall;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.ReleaseStore;
import com.bralero.tracerscans.service.BatteryService;
import com.bralero.tracerscans.util.PreferencesUtil;
import com.bralero.tracerscans.workers.ExportBatteriesWorker;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import stubs.TracerPod;

/** Battery mode: BatteryService scans the pods, BatteryActivity lists them, ExportBatteriesWorker mails them. */
@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Port 0 leaves the choice of port to the system; setUp reads the bound port back for the
     * app's SMTP property.
     */
    private final GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    /** Worker runs finished (WorkManager runs each worker's doWork on this executor). */
    private final AtomicInteger exports = new AtomicInteger();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @Before
    public void setUp() {
        greenMail.start();
        greenMail.setUser("sender@mail.example", "YOUR_SMTP_PASSWORD");
        System.setProperty("tracerscans.smtp.host", "127.0.0.1");
        System.setProperty("tracerscans.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        // STARTTLS is off because the test server listens for plain SMTP.
        System.setProperty("tracerscans.smtp.starttls", "false");
        // The manifest's startup provider does not run under Robolectric.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(r -> {
            r.run();
            // The count rises only after the task returns, so exports == 1 means a run has
            // finished rather than started; every task runs synchronously on the thread that
            // submits it.
            exports.incrementAndGet();
        }).build());
        LicensedInstall.store(app, LicensedInstall.BATTERY);
        PreferencesUtil.storeShowBatterymode(app, true);
        TracerPod.bluetoothOn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        greenMail.stop();
        // WorkManager keeps its instance in statics: the next test initialises its own.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManagerImpl.setDelegate(null);
        // BatteryService keeps its started flag and tracer lists in statics that outlive the test,
        // so leaving them would carry this test's tracers into the next one.
        BatteryService.SERVICE_STARTED = false;
        BatteryService.macList = new ArrayList<>();
        BatteryService.addressList = new ArrayList<>();
    }

    /**
     * Runs the enqueued export now, as JobScheduler starts it once its period is due (the first
     * period of a flexed periodic work only ever slips forward in the in-process scheduler).
     */
    private void runExport() throws Exception {
        // The unique work holds a single entry; its id, as a string, is what startWork takes.
        String id = WorkManager.getInstance(app).getWorkInfosForUniqueWork(ExportBatteriesWorker.UNIQUE_NAME).get().get(0).getId().toString();
        // Runs the work through the executor above without waiting for its period.
        WorkManagerImpl.getInstance(app).startWork(id);
        // Waits until the executor has counted exactly one finished run.
        runUntil(() -> exports.get() == 1);
    }

    /** The export's failed runs so far, each of which WorkManager retries. */
    private int exportRetries() {
        try {
            // Each failed run that WorkManager reschedules raises the run attempt count by one.
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(ExportBatteriesWorker.UNIQUE_NAME).get().get(0).getRunAttemptCount();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String row(BatteryActivity activity, int position) {
        // A null convertView makes the adapter build a fresh row for the item at this position,
        // rather than reuse one.
        View row = activity.listView.getAdapter().getView(position, null, activity.listView);
        return ((TextView) row.findViewById(R.id.list_mac)).getText() + " " + ((TextView) row.findViewById(R.id.list_status)).getText();
    }

    /** The attachment's rows from the fourth on: "ID STATUS". */
    private static String attachedRows(MimeMessage mail, String nameEnd) throws Exception {
        // Part 1 of the multipart mail is the attached workbook; its file name is checked against
        // the expected suffix before the sheet is read.
        BodyPart attachment = ((MimeMultipart) mail.getContent()).getBodyPart(1);
        assertTrue(attachment.getFileName().endsWith(nameEnd));
        Sheet sheet = new XSSFWorkbook(attachment.getInputStream()).getSheetAt(0);
        StringBuilder rows = new StringBuilder();
        // Reads rows until the first missing one, adding "ID STATUS;" for each, so a sheet with no
        // data rows gives an empty string.
        for (int i = 4; sheet.getRow(i) != null; i++) {
            rows.append(sheet.getRow(i).getCell(0).getStringCellValue()).append(' ').append(sheet.getRow(i).getCell(1).getStringCellValue()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void listsDepletedAndFullTracersAndMailsTheirSpreadsheets() throws Exception {
        PreferencesUtil.storeEmailAddress(app, "user@example.org");
        PreferencesUtil.storeShowAllBatteriesmode(app, true);
        TracerPod depleted = new TracerPod("AA:BB:CC:DD:EE:01").battery(20);
        TracerPod full = new TracerPod("AA:BB:CC:DD:EE:02").battery(90);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        // BatteryActivity starts the service; the service enqueues the worker and scans.
        Robolectric.buildService(BatteryService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        depleted.advertise();
        full.advertise();
        // Both advertisements must reach the list before its rows are read.
        runUntil(() -> activity.listView.getAdapter().getCount() == 2);
        // At 90 the tracer is OK, listed first and shown with its address masked; at 20 it is
        // ALERT and shown in full.
        assertEquals("XXXXXXXXXE02 OK", row(activity, 0));
        assertEquals("AABBCCDDEE01 ALERT", row(activity, 1));

        runExport();
        // In all-batteries mode a second mail follows with every tracer.
        runUntil(() -> greenMail.getReceivedMessages().length == 2);
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals("user@example.org", mails[0].getAllRecipients()[0].toString());
        // The depleted mail lists only the tracer at 20, labelled NEAR-EMPTY in the sheet where
        // the screen says ALERT.
        assertEquals("AABBCCDDEE01 NEAR-EMPTY;", attachedRows(mails[0], "_depleted_batteries.xlsx"));
        assertEquals("AABBCCDDEE02 OK;AABBCCDDEE01 NEAR-EMPTY;", attachedRows(mails[1], "_all_batteries.xlsx"));
        // The run resets the lists for the next period.
        runUntil(() -> activity.listView.getAdapter().getCount() == 0);
    }

    @Test
    public void workerRefusesAMissingEmailAddress() throws Exception {
        TracerPod depleted = new TracerPod("AA:BB:CC:DD:EE:01").battery(20);
        // The service is built directly here, with no activity starting it.
        BatteryService service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).get();
        depleted.advertise();
        runUntil(() -> BatteryService.macList.size() == 1);

        runExport();
        // Refused before the scan is stopped and the lists are taken: nothing is mailed or reset.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(service.isScanning);
        assertEquals(1, BatteryService.macList.size());
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void serviceScansOnlyWithTheBluetoothPermissionsAndStopsAtDestroy() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ServiceController<BatteryService> controller = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        // With both Bluetooth permissions denied, the service starts without scanning.
        assertFalse(controller.get().isScanning);

        TracerPod.bluetoothOn();
        // After TracerPod.bluetoothOn, calling startScan directly does begin a scan.
        controller.get().startScan();
        assertTrue(controller.get().isScanning);
        controller.destroy();
        // Destroying the service leaves no scan active on the shadow LE scanner.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void aPhoneWithoutBluetoothClosesTheScreenAndTheServiceStartsWithoutScanning() {
        // Bluetooth is reported as unsupported, so the screen closes itself and the service never
        // scans.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(Robolectric.buildActivity(BatteryActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).get().isScanning);
    }

    @Test
    public void sixFailedMailsAskForTheExportToBeRetried() throws Exception {
        PreferencesUtil.storeEmailAddress(app, "user@example.org");
        TracerPod depleted = new TracerPod("AA:BB:CC:DD:EE:01").battery(20);
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        depleted.advertise();
        runUntil(() -> BatteryService.macList.size() == 1);
        // With the server stopped, every mail attempt in the run fails.
        greenMail.stop();

        runExport();
        // A run attempt count of 1 shows that the worker asked for a retry after its failed mails.
        runUntil(() -> exportRetries() == 1);
    }
}
