/*
 * Exercises MainActivity under Robolectric against the ApiServer in a temporary folder. Each test
 * seeds preferences with a licence token, bulk-mode flags and a transponder list built by tracer
 * and store, then starts the activity. It waits with runUntil until the settings reply has shaped
 * the screen, and drives the speed dial, list rows, bulk button or a broadcast. It then checks the
 * started intents, the stored preferences and the files written. Scan times come from HelperUtil's
 * clock or from minutesAgo and hoursAgo, so the availability and limited-period checks see real
 * ages.
 */
package com.bralero.tracerscans.activities;

import static com.bralero.tracerscans.MainLooper.runUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralero.tracerscans.LicensedInstall;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.ReleaseStore;
import com.bralero.tracerscans.model.TransponderList;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PreferencesUtil;
import com.leinardi.android.speeddial.FabWithLabelView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListView;

import stubs.ApiServer;

/** The main screen: its list, speed-dial menu and rows, the licence and availability checks, bulk export. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Per-test folder that the server is rooted in; the server bulk test reads the uploaded
     * spreadsheets from its root.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Rule public final ReleaseStore releaseStore = new ReleaseStore();
    /**
     * The Robolectric application is the Context for every preference read and write, so values
     * stored before buildActivity are the ones the activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    /** The token hash whose settings (api-server/tokens.json) give bulk mode without server upload. */
    static final String SHARE_BULK = "f5de453967e17cb2b172d6da96dcf11a9502d9c8c6c8ffbfd183badba8d32727";

    @Before
    public void startServer() throws Exception {
        api = ApiServer.pointApp(tmp.getRoot());
    }

    @After
    public void stopServer() {
        api.close();
    }

    /** A tracer as ScanActivity.saveTransponder builds it, scanned at the given time. */
    static TransponderList.Transponder tracer(String address, String time) {
        TransponderList.Transponder transponder = new TransponderList.Transponder(address, 80);
        // lastConnected is the scan time the availability check ages, and the server bulk test
        // also expects it in the uploaded file name.
        transponder.setLastConnected(time);
        transponder.setFirmware("0.4.14");
        transponder.setScanDelay("10");
        return transponder;
    }

    static void store(Context context, TransponderList.Transponder... tracers) {
        // Builds a new list and overwrites the stored one, so a second call replaces the earlier
        // tracers instead of adding to them. The availability and broadcast tests reseed mid-test
        // this way.
        TransponderList list = new TransponderList();
        for (TransponderList.Transponder transponder : tracers) {
            list.addTransponder(context, transponder);
        }
        PreferencesUtil.storeTransponderList(context, list);
    }

    @Test
    public void licensedListShowsTheTracersAndItsMenuAndRowsReachTheirScreens() throws Exception {
        LicensedInstall.store(app, LicensedInstall.MENUS);
        String now = HelperUtil.getCurrentDateTimeStamp();
        store(app, tracer("C0:FE:00:00:00:01", now), tracer("C0:FE:00:00:00:02", now));
        // Both tracers carry the current time, so neither is old enough for the five-minute
        // availability check to drop.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the settings response adds demo, time sync, clean and reset to settings and preferences
        runUntil(() -> activity.binding.speedDialView.getActionItems().size() == 6
                && activity.exportListView.getOnItemClickListener() != null);

        // The wait also required the row click listener, so the list is wired before rows are
        // counted and clicked. populateItems lays the rows out so their text can be searched.
        ListView list = activity.exportListView;
        ShadowListView rows = shadowOf(list);
        rows.populateItems();
        assertEquals(2, list.getAdapter().getCount());
        // Rows show the address without colons, in stored order.
        assertEquals(0, rows.findIndexOfItemContainingText("C0FE00000001"));
        assertEquals(1, rows.findIndexOfItemContainingText("C0FE00000002"));

        // Each entry holds a speed-dial action id, the screen its click starts and the destination
        // extra it carries. The extra is null where the screen opens without the PIN step.
        Object[][] screens = {
                {212113289, PasswordActivity.class, "settings"}, {312113289, PreferencesActivity.class, null},
                {412113289, DemoActivity.class, null}, {512113289, PasswordActivity.class, "clean"},
                {612113289, TimeSyncActivity.class, null}, {712113289, PasswordActivity.class, "reset"}};
        for (Object[] screen : screens) {
            // The menu is opened, and checked open, before every click, so each action is clicked
            // from the same state. getNextStartedActivity removes the intent it returns, so each
            // pass sees only the start caused by its own click.
            activity.binding.speedDialView.open();
            assertTrue(activity.binding.speedDialView.isOpen());
            ((FabWithLabelView) activity.findViewById((int) screen[0])).getFab().performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
            assertEquals(screen[2], next.getStringExtra("destination"));
        }

        // A row click also goes through the PIN screen, carrying destination export and the
        // clicked position: 1 for the second tracer.
        rows.performItemClick(1);
        Intent pin = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("export", pin.getStringExtra("destination"));
        assertEquals(1, pin.getIntExtra("position", -1));
    }

    @Test
    public void anExpiredLimitedPeriodLogsOutAndLoggedOutRemovesTheExportFiles() throws Exception {
        // With a limited period started 23 hours back, the install still counts as in time.
        LicensedInstall.store(app, SHARE_BULK);
        // bulk mode leaves out the availability check, which removes export files too
        PreferencesUtil.storeShowBulkmode(app, true);
        PreferencesUtil.storeLimitedTime(app, hoursAgo(23));
        MainActivity inTime = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> inTime.exportListView.getOnItemClickListener() != null);
        assertTrue(inTime.loggedIn);

        // An export file for the first tracer, written before the second start. mkdirs is needed
        // because Files.write does not create a missing TRACER_DATA folder.
        File export = new File(app.getFilesDir(), "TRACER_DATA/tracer_data_c0fe00000001.xlsx");
        export.getParentFile().mkdirs();
        Files.write(export.toPath(), new byte[]{1});
        export.setLastModified(System.currentTimeMillis() - 2 * 60000);
        // Moving the period start to 25 hours back puts it past the limit, which therefore lies
        // between 23 and 25 hours. A new activity runs the check on start.
        PreferencesUtil.storeLimitedTime(app, hoursAgo(25));
        MainActivity expired = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login button showing signals that the logout has run. By then the credentials, the
        // validation flag and the limited time are cleared, and the export file is gone.
        runUntil(() -> expired.binding.loginButton.getVisibility() == View.VISIBLE);
        assertFalse(expired.loggedIn);
        assertEquals("", PreferencesUtil.getPassword(app));
        assertEquals("", PreferencesUtil.getToken(app));
        assertFalse(PreferencesUtil.getServerCodeValidated(app));
        assertNull(PreferencesUtil.getLimitedTime(app));
        assertFalse(export.exists());
    }

    @Test
    public void theAvailabilityCheckDropsTracersOlderThanFiveMinutesEveryMinute() throws Exception {
        TransponderList.Transponder fresh = tracer("C0:FE:00:00:00:01", HelperUtil.getCurrentDateTimeStamp());
        // a one-digit patch, as pods report it: the logged-out row reads the firmware
        fresh.setFirmware("0.4.9");
        // No licence token is stored, so the screen is logged out. Of one fresh tracer and one six
        // minutes old, only the fresh one should remain.
        store(app, fresh, tracer("C0:FE:00:00:00:02", minutesAgo(6)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs only what is already due, without moving the clock, so this covers the check
        // made on start.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.exportListView.getAdapter().getCount());
        shadowOf(activity.exportListView).populateItems();

        // each minute's check drops what has passed since, here a tracer stored 6 minutes old
        for (int minute = 1; minute <= 2; minute++) {
            // Each pass reseeds a six-minute-old tracer and advances the clock 60 s, so the next
            // periodic check must run and drop it. Two passes show that the check repeats rather
            // than running once.
            store(app, fresh, tracer("C0:FE:00:00:00:03", minutesAgo(6)));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
            // Both the stored list and the adapter shrink back to the fresh tracer alone.
            assertEquals(1, PreferencesUtil.restoreTransponderList(app).getTransponderList().size());
            assertEquals(1, activity.exportListView.getAdapter().getCount());
        }
    }

    @Test
    public void serverBulkModeUploadsEachTracerAndMarksItsRowStored() throws Exception {
        // SERVER_BULK plus both bulk flags makes the bulk button upload to the server.
        LicensedInstall.store(app, LicensedInstall.SERVER_BULK);
        PreferencesUtil.storeShowBulkmode(app, true);
        PreferencesUtil.storeServerBulkmode(app, true);
        String now = HelperUtil.getCurrentDateTimeStamp();
        store(app, tracer("C0:FE:00:00:00:01", now), tracer("C0:FE:00:00:00:02", now));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> activity.exportListView.getOnItemClickListener() != null);

        activity.binding.mainExportBulkBtn.performClick();
        // Each upload's reply sets sendToServer to 1 on its stored tracer, and the wait ends only
        // when all of them are marked.
        runUntil(() -> PreferencesUtil.restoreTransponderList(app).getTransponderList().stream()
                .allMatch(transponder -> transponder.getSendToServer() == 1));
        for (String tracer : new String[]{"c0fe00000001", "c0fe00000002"}) {
            // Uploads are named tracer_data_, then the lowercase address without colons
            // (C0:FE:00:00:00:01 gives c0fe00000001), then the scan time with spaces and colons
            // turned into underscores. An xlsx file is a zip, so it starts with PK.
            File stored = new File(tmp.getRoot(), "tracer_data_" + tracer + "_" + now.replaceAll("[ :]", "_") + ".xlsx");
            assertEquals("PK", new String(Files.readAllBytes(stored.toPath()), 0, 2, "US-ASCII"));
        }
        ShadowListView rows = shadowOf(activity.exportListView);
        rows.populateItems();
        for (int i = 0; i < 2; i++) {
            // Once its tracer is stored, each row's icon is created from the cloud-done drawable.
            ImageView icon = activity.exportListView.getChildAt(i).findViewById(R.id.icon);
            assertEquals(R.drawable.ic_cloud_done_24, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // nothing left to retry
        assertEquals(View.GONE, activity.binding.mainExportBulkBtn.getVisibility());

        // a reply for an entry the list no longer holds changes nothing
        store(app, tracer("C0:FE:00:00:00:01", now));
        // The list now holds one entry, at index 0, so a reply for index 1 is out of range. It
        // must not mark entry 0 or throw in the receiver, and entry 0 keeps sendToServer 0 after
        // the looper idles.
        app.sendBroadcast(new Intent("com.bralero.tracerscans.network.ACTION_SEND_FILE_TO_SERVER").setPackage(app.getPackageName())
                .putExtra("com.bralero.tracerscans.network.ACTION_SEND_FILE_TO_SERVER", "{\"stored\":true,\"transponderindex\":1}"));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, PreferencesUtil.restoreTransponderList(app).getTransponderList().get(0).getSendToServer());
    }

    @Test
    public void aScanBackInServerBulkModeUploadsTheTracerAndOpensTheNextScan() throws Exception {
        LicensedInstall.store(app, LicensedInstall.SERVER_BULK);
        PreferencesUtil.storeShowBulkmode(app, true);
        PreferencesUtil.storeServerBulkmode(app, true);
        store(app, tracer("C0:FE:00:00:00:01", HelperUtil.getCurrentDateTimeStamp()));
        // The scanned extra marks a return from a scan. In server bulk mode the activity starts
        // the PIN screen for the next scan during setup, which is checked without any wait, while
        // the tracer's upload completes later.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("scanned", 1)).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("scan", next.getStringExtra("destination"));
        runUntil(() -> PreferencesUtil.restoreTransponderList(app).getTransponderList().get(0).getSendToServer() == 1);
    }

    @Test
    public void bulkExportSharesOneSpreadsheetPerTracerThroughTheChooser() throws Exception {
        LicensedInstall.store(app, SHARE_BULK);
        PreferencesUtil.storeShowBulkmode(app, true);
        String now = HelperUtil.getCurrentDateTimeStamp();
        store(app, tracer("C0:FE:00:00:00:01", now), tracer("C0:FE:00:00:00:02", now));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> activity.exportListView.getOnItemClickListener() != null);

        activity.binding.mainExportBulkBtn.performClick();
        // The loading animation shows as soon as the click returns, before the looper has run
        // anything.
        assertEquals(View.VISIBLE, activity.binding.loadingAnimation.getVisibility());
        runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The share goes out wrapped in a chooser started for a result under this request code.
        // The inner ACTION_SEND_MULTIPLE carries one content URI per tracer, in list order.
        assertEquals(1259, chooser.requestCode);
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // Shared names end in HelperUtil.getExportTimeInSeconds of the scan time, unlike the
        // server upload names, which carry the formatted time.
        String time = "_" + HelperUtil.getExportTimeInSeconds(now) + ".xlsx";
        assertEquals("tracer_data_c0fe00000001" + time, files.get(0).getLastPathSegment());
        assertEquals("tracer_data_c0fe00000002" + time, files.get(1).getLastPathSegment());
        for (Uri file : files) {
            // Each URI belongs to the app's file provider and maps to the same name under
            // TRACER_DATA in the files directory, which holds a real spreadsheet.
            assertEquals(app.getString(R.string.file_provider), file.getAuthority());
            File written = new File(app.getFilesDir(), "TRACER_DATA/" + file.getLastPathSegment());
            assertEquals("PK", new String(Files.readAllBytes(written.toPath()), 0, 2, "US-ASCII"));
        }

        // Returning from the chooser with RESULT_OK hides the animation and sets the
        // password-entered flag.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.binding.loadingAnimation.getVisibility());
        assertTrue(PreferencesUtil.getPasswordEntered(app));
    }

    private static String hoursAgo(int hours) {
        return minutesAgo(hours * 60);
    }

    private static String minutesAgo(int minutes) {
        // Multiplying by 60000L keeps the product a long. In int arithmetic, 35792 minutes × 60000
        // = 2,147,520,000 would overflow past 2,147,483,647. The result is formatted with
        // HelperUtil.dateTimeFormat.
        return HelperUtil.dateTimeFormat.format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }
}
