/*
 * Drives ScanActivity against a TracerPod over Robolectric's Bluetooth. Given a mac extra, it
 * connects and reads battery, firmware, setup and clock, and downloads the pod's records when a
 * licence is stored. It then saves the transponder to the DataStore list and starts MainActivity
 * with scanned 1. The tests cover the logged-out read, the logged-in download, retrying after an
 * unreachable pod or a lost link, a one-digit firmware patch, and missing Bluetooth permissions.
 * scan is the shared helper, also used by PreferencesActivityTest.
 */
package com.bralero.tracerscans.activities;

import com.bralero.tracerscans.LicensedInstall;
import com.bralero.tracerscans.MainLooper;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.ReleaseStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.test.core.app.ApplicationProvider;

import com.bralero.tracerscans.model.TransponderList;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.TracerPod;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @Test
    public void macExtraConnectsReadsThePodAndSavesTheTransponderWhenLoggedOut() {
        TracerPod.bluetoothOn();
        // firmware 0.4.12 also reads the pod clock, here seven hours behind the phone
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").firmware("0.4.12").battery(87)
                .setup(new byte[]{0, 1, 5, 42, 0x12, 0, 5, 10, 4, 0x34})
                .clock(HelperUtil.getTimeStampInSeconds() - 7 * 3600);

        Robolectric.buildActivity(ScanActivity.class,
                new Intent(context, ScanActivity.class).putExtra("mac", pod.address())).setup();
        // Idling starts the exchange, but the list reaches the DataStore asynchronously, so the
        // test blocks on its data flow until kTransponderList appears, failing after 5 seconds.
        shadowOf(Looper.getMainLooper()).idle();

        PreferencesUtil.dataStore.data()
                .filter(p -> p.get(PreferencesKeys.stringKey("kTransponderList")) != null)
                .timeout(5, TimeUnit.SECONDS).blockingFirst();
        TransponderList.Transponder saved = PreferencesUtil.restoreTransponderList(context).getTransponderList().get(0);
        // Address, battery and firmware come straight from the pod.
        assertEquals(pod.address(), saved.getAddress());
        assertEquals(87, (int) saved.getBattery());
        assertEquals("0.4.12", saved.getFirmware());
        assertEquals("42", saved.getScanDelay());
        // The offset is the 7 × 3600 = 25200 seconds the pod is behind, allowed 2 seconds either
        // way because the two clocks are read at different moments.
        assertTrue(Math.abs(saved.getTimeOffset() - 7 * 3600) <= 2);
        // Logged out, no records are downloaded.
        assertNull(saved.getTracerData());
        Intent main = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("scanned", 0));
    }

    @Test
    public void loggedInScanDownloadsThePodRecordsIntoTheTransponder() throws Exception {
        TracerPod.bluetoothOn();
        LicensedInstall.store(context, LicensedInstall.MENUS);
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34");
        long now = pod.clock();
        // Three records, at two days, one day and one hour back. The saved data must be all of
        // them, concatenated in the pod's order.
        pod.record(now - 2 * 86400, "11:22:33:44:55:66", 4).record(now - 86400, "A1:B2:C3:D4:E5:F6", 9)
                .record(now - 3600, "11:22:33:44:55:66", 2);

        assertEquals(1, scan(pod).getIntExtra("scanned", 0));

        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (byte[] r : pod.records()) records.write(r);
        TransponderList.Transponder saved = PreferencesUtil.restoreTransponderList(context).getTransponderList().get(0);
        assertArrayEquals(records.toByteArray(), saved.getTracerData());
    }

    @Test
    public void unreachablePodShowsTheRetryButtonThatConnectsAgain() throws Exception {
        TracerPod.bluetoothOn();
        // When the pod is unreachable, the activity must offer retry, start nothing and close its
        // GATT clients.
        TracerPod pod = new TracerPod("C0:FE:00:00:56:78").reachable(false);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class,
                new Intent(context, ScanActivity.class).putExtra("mac", pod.address())).setup().get();
        MainLooper.runUntil(() -> activity.binding.scanRetryBtn.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.scan_retry_text), activity.binding.scanTitleText.getText().toString());
        assertNull(shadowOf(context).getNextStartedActivity());
        assertTrue(pod.clientsClosed());

        pod.reachable(true);
        activity.binding.scanRetryBtn.performClick();
        Intent[] main = new Intent[1];
        // A one-element array lets the lambda keep the intent it polls for, since a lambda may
        // only capture effectively final locals.
        MainLooper.runUntil(() -> (main[0] = shadowOf(context).getNextStartedActivity()) != null);
        assertEquals(1, main[0].getIntExtra("scanned", 0));
    }

    @Test
    public void aDownloadCutOffByALostLinkIsTakenWholeByRetry() throws Exception {
        TracerPod.bluetoothOn();
        LicensedInstall.store(context, LicensedInstall.MENUS);
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34");
        long now = pod.clock();
        pod.record(now - 3 * 3600, "11:22:33:44:55:66", 4).record(now - 2 * 3600, "A1:B2:C3:D4:E5:F6", 9)
                .record(now - 3600, "11:22:33:44:55:66", 2);
        // The activity is created but not resumed, and tasks then run one at a time until
        // receivedLength shows the first packet is in, so the disconnect lands mid-download.
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class,
                new Intent(context, ScanActivity.class).putExtra("mac", pod.address())).create().get();
        while (activity.receivedLength == 0) shadowOf(Looper.getMainLooper()).runOneTask();

        // the link is lost (supervision timeout) after the first packet of the download
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(pod.address()))
                .simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.binding.scanRetryBtn.getVisibility());
        activity.binding.scanRetryBtn.performClick();
        Intent[] main = new Intent[1];
        MainLooper.runUntil(() -> (main[0] = shadowOf(context).getNextStartedActivity()) != null);

        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (byte[] r : pod.records()) records.write(r);
        TransponderList.Transponder saved = PreferencesUtil.restoreTransponderList(context).getTransponderList().get(0);
        // The saved data holds each record exactly once. So the retry takes the download from the
        // start, without keeping the packet received before the drop a second time.
        assertArrayEquals(records.toByteArray(), saved.getTracerData());
    }

    @Test
    public void aFirmwareWithAOneDigitPatchIsSavedLikeAnyOther() throws Exception {
        TracerPod.bluetoothOn();
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").firmware("0.4.9");
        assertEquals(1, scan(pod).getIntExtra("scanned", 0));
        // The firmware is saved as the string the pod gave, not padded to two digits.
        assertEquals("0.4.9", PreferencesUtil.restoreTransponderList(context).getTransponderList().get(0).getFirmware());
    }

    @Test
    public void aMacExtraWithoutTheBluetoothPermissionsAsksForThemInsteadOfConnecting() {
        TracerPod.bluetoothOn();
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34");
        shadowOf(context).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // as on Android 12 and later, connectGatt without BLUETOOTH_CONNECT throws
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(pod.address())).setShouldThrowSecurityExceptions(true);

        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class,
                new Intent(context, ScanActivity.class).putExtra("mac", pod.address())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The permissions must be checked before connectGatt, which would throw here. The pod
        // stays unconnected, and BLUETOOTH_CONNECT heads the permission request.
        assertFalse(pod.connected());
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Scans the pod by its address, as the main screen does, and returns the intent back to MainActivity. */
    static Intent scan(TracerPod pod) throws InterruptedException {
        Application context = ApplicationProvider.getApplicationContext();
        // setup() runs the activity through resume. The helper then waits for any started
        // activity, requires it to be MainActivity, and returns its intent so callers can read the
        // scanned extra.
        Robolectric.buildActivity(ScanActivity.class,
                new Intent(context, ScanActivity.class).putExtra("mac", pod.address())).setup();
        Intent[] main = new Intent[1];
        MainLooper.runUntil(() -> (main[0] = shadowOf(context).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        return main[0];
    }
}
