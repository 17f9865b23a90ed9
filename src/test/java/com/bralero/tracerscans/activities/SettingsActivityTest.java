/*
 * Exercises SettingsActivity against the TracerPod Bluetooth fake. A scanned MAC comes back as the
 * result of the activity started on setup. The activity then connects, fills its setup fields from
 * the pod's byte array, and can write edited fields back or read them again. Other tests cover an
 * unreachable pod with a retry button, a later scan without a usable address, and field validation
 * with no pod involved. MainLooper.runUntil keeps running the main looper until a UI condition
 * holds, since the Bluetooth work completes asynchronously.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.bralero.tracerscans.MainLooper;
import com.bralero.tracerscans.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.TracerPod;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Test
    public void readsThePodsSetupAndWritesAChangedField() throws Exception {
        TracerPod.bluetoothOn();
        // Byte 2 of this array shows in the duration field and byte 3 in the waiting field: 42
        // appears as "42", and editing duration to 9 later changes only byte 2, from 5 to 9.
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").setup(new byte[]{0, 1, 5, 42, 0x12, 0, 5, 10, 4, 0x34});
        SettingsActivity settings = scanned(pod.address());
        MainLooper.runUntil(() -> settings.binding.settingsSetupContainer.getVisibility() == View.VISIBLE);
        assertEquals("42", settings.binding.settingsWaitingEdit.getText().toString());

        settings.binding.settingsDurationEdit.setText("9");
        // Write sends the whole ten-byte array with just the edited field changed; the
        // write_setup_finished toast marks that it completed.
        settings.binding.settingsWriteBtn.performClick();
        MainLooper.runUntil(() -> context.getString(R.string.write_setup_finished).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[]{0, 1, 9, 42, 0x12, 0, 5, 10, 4, 0x34}, pod.setup());

        // The pod's bytes change without the activity knowing, so seeing 77 after Read proves it
        // fetched afresh instead of reusing the earlier 42.
        pod.setup(new byte[]{0, 1, 9, 77, 0x12, 0, 5, 10, 4, 0x34});
        settings.binding.settingsReadBtn.performClick();
        MainLooper.runUntil(() -> context.getString(R.string.read_setup_finished).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("77", settings.binding.settingsWaitingEdit.getText().toString());
    }

    @Test
    public void anUnreachablePodShowsTheRetryStateAndRetryReadsItOnceReachable() throws Exception {
        TracerPod.bluetoothOn();
        // Every connect to this pod fails. The activity must show the retry text, hide the read
        // progress and close each client it opened.
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").reachable(false);
        SettingsActivity settings = scanned(pod.address());
        MainLooper.runUntil(() -> settings.binding.settingsScanRetryBtn.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.scan_retry_text), settings.binding.settingsTitleText.getText().toString());
        assertEquals(View.GONE, settings.binding.settingsReadProgress.getVisibility());
        assertTrue(pod.clientsClosed());

        pod.reachable(true);
        settings.binding.settingsScanRetryBtn.performClick();
        MainLooper.runUntil(() -> settings.binding.settingsSetupContainer.getVisibility() == View.VISIBLE);
        // The 5 is read from the pod's own setup once it has become reachable and the retry has
        // run.
        assertEquals("5", settings.binding.settingsDurationEdit.getText().toString());
    }

    @Test
    public void aScanWithoutAnAddressAfterAGoodOneShowsTryAgainInsteadOfTheLastPod() throws Exception {
        TracerPod.bluetoothOn();
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34");
        SettingsActivity settings = scanned(pod.address());
        MainLooper.runUntil(() -> settings.binding.settingsSetupContainer.getVisibility() == View.VISIBLE);

        // The new scan answers with "ABCD", which has no MAC form; the title must switch to
        // try_again rather than keep showing the pod read before.
        settings.binding.settingsScanBtn.performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("ABCD")));
        assertEquals(context.getString(R.string.try_again), settings.binding.settingsTitleText.getText().toString());
    }

    @Test
    public void anOutOfRangeOrEmptyFieldShowsItsErrorUntilRetyped() {
        // No scan result is delivered, so only the local check of the six fields runs when Write
        // is pressed.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (EditText edit : new EditText[]{settings.binding.settingsSensorEdit, settings.binding.settingsDurationEdit,
                settings.binding.settingsWaitingEdit, settings.binding.settingsAdvertisementEdit,
                settings.binding.settingsThresholdEdit, settings.binding.settingsOutputEdit}) {
            // All six fields start valid, so only the field under test can show an error.
            edit.setText("1");
        }

        // 256 gives error_not_valid on the duration field; the next Write with 25 clears that
        // error.
        settings.binding.settingsDurationEdit.setText("256");
        settings.binding.settingsWriteBtn.performClick();
        assertEquals(View.VISIBLE, settings.binding.settingsDurationError.getVisibility());
        assertEquals(context.getString(R.string.error_not_valid), settings.binding.settingsDurationError.getText().toString());

        settings.binding.settingsDurationEdit.setText("25");
        // An empty output field gets its own error_not_set message, and the Write button stays
        // visible after the refused write.
        settings.binding.settingsOutputEdit.setText("");
        settings.binding.settingsWriteBtn.performClick();
        assertEquals(View.GONE, settings.binding.settingsDurationError.getVisibility());
        assertEquals(context.getString(R.string.error_not_set), settings.binding.settingsOutputError.getText().toString());
        assertEquals(View.VISIBLE, settings.binding.settingsWriteBtn.getVisibility());
    }

    /**
     * Builds the activity, whose setup starts the scan for a result. It answers that request with
     * the given MAC as the result data. It then idles the main looper so the activity's handling
     * of the result runs before the caller waits on anything.
     */
    private static SettingsActivity scanned(String mac) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(mac)));
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }
}
