/*
 * Tests TimeSyncActivity and TimeSyncPreferencesActivity with the TracerPod fake and fine location
 * granted. The main test stores a waiting time and an output through the preferences screen,
 * pauses and resumes the sync screen, starts syncing and has each pod advertise in turn. Each pod
 * must end with its clock within two seconds of now and those values in setup bytes 3 and 8. Its
 * colon-free address must appear in the stored synced list and the list view. Other tests check
 * that a pod failing every connect has all six clients closed, and that out-of-range preferences
 * are refused.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bralero.tracerscans.MainLooper;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.ReleaseStore;
import com.bralero.tracerscans.model.SyncedTracerList;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.TracerPod;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @Test
    public void setsTheClockAndWaitingTimeOfEachPodFoundAndListsBoth() throws Exception {
        TracerPod.bluetoothOn();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        long now = HelperUtil.getTimeStampInSeconds();
        // Clocks start 5000 s behind and 9000 s ahead, so a pod whose clock was not set would fail
        // the two-second check.
        TracerPod first = new TracerPod("C0:FE:00:00:12:34").clock(now - 5000);
        TracerPod second = new TracerPod("C0:FE:00:00:56:78").clock(now + 9000);

        ActivityController<TimeSyncActivity> screen = Robolectric.buildActivity(TimeSyncActivity.class).setup();
        TimeSyncActivity sync = screen.get();
        sync.findViewById(R.id.timesync_preferences_button).performClick();
        // The preferences activity is built from the intent the button actually started, as the
        // app would open it.
        TimeSyncPreferencesActivity preferences = Robolectric.buildActivity(TimeSyncPreferencesActivity.class,
                shadowOf(sync).getNextStartedActivity()).setup().get();
        preferences.binding.tspreferencesWaitingEdit.setText("250");
        preferences.binding.tspreferencesOutputEdit.setText("3");
        preferences.onStorePreferences(null);
        // The sync screen is paused and resumed after the preferences are stored and before the
        // start button is pressed.
        screen.pause().resume();

        sync.binding.timesyncStartButton.performClick();
        for (TracerPod pod : new TracerPod[]{first, second}) {
            pod.advertise();
            // Synced addresses are kept without colons, so C0:FE:00:00:12:34 is looked up as
            // C0FE00001234.
            MainLooper.runUntil(() -> sync.syncedAddresses.contains(pod.address().replace(":", "")));
            assertTrue(Math.abs(pod.clock() - HelperUtil.getTimeStampInSeconds()) <= 2);
            // 250 is compared as (byte) 250, which is -6, because Java bytes are signed; the
            // output 3 must land in byte 8.
            assertEquals((byte) 250, pod.setup()[3]);
            assertEquals(3, pod.setup()[8]);
        }

        List<String> stored = new ArrayList<>();
        for (SyncedTracerList.SyncedTracer t : PreferencesUtil.restoreSyncedTracerList(context).getTracerList()) {
            stored.add(t.getAddress());
        }
        // The list equality also checks order: first pod, then second, as they advertised.
        assertEquals(List.of("C0FE00001234", "C0FE00005678"), stored);
        assertEquals(2, sync.listView.getAdapter().getCount());
        // The header text is the synced string, one space and the count, here 2.
        assertEquals(context.getString(R.string.synced) + " 2",
                ((TextView) sync.findViewById(R.id.timesync_list_text)).getText().toString());
    }

    @Test
    public void aPodThatKeepsFailingToConnectHasEveryConnectionClosed() throws Exception {
        TracerPod.bluetoothOn();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").reachable(false);
        TimeSyncActivity sync = Robolectric.buildActivity(TimeSyncActivity.class).setup().get();
        sync.binding.timesyncStartButton.performClick();
        pod.advertise();

        // the first attempt and five retries
        MainLooper.runUntil(() -> pod.clients() == 6 && !sync.connecting);
        // Once connecting is false, no retry is pending, so each of the six clients the pod saw
        // must have been closed.
        assertTrue(pod.clientsClosed());
    }

    @Test
    public void preferencesRefuseAWaitingTimeOrOutputOutsideTheirValuesAndStoreNeither() {
        // Nothing is stored before this test's refused attempts, so the waiting time and output
        // read at the end are 100 and 4.
        TimeSyncPreferencesActivity preferences = Robolectric.buildActivity(TimeSyncPreferencesActivity.class).setup().get();

        // 150 is refused with error_waiting_time, while 200 passes; output 3 passes, while 5 is
        // refused with error_output_value.
        preferences.binding.tspreferencesWaitingEdit.setText("150");
        preferences.binding.tspreferencesOutputEdit.setText("3");
        preferences.onStorePreferences(null);
        assertEquals(View.VISIBLE, preferences.binding.tspreferencesWaitingError.getVisibility());
        assertEquals(context.getString(R.string.error_waiting_time), preferences.binding.tspreferencesWaitingError.getText().toString());

        preferences.binding.tspreferencesWaitingEdit.setText("200");
        // Retyping the field hides the waiting error at once, before any store is attempted.
        assertEquals(View.GONE, preferences.binding.tspreferencesWaitingError.getVisibility());
        preferences.binding.tspreferencesOutputEdit.setText("5");
        preferences.onStorePreferences(null);
        assertEquals(context.getString(R.string.error_output_value), preferences.binding.tspreferencesOutputError.getText().toString());

        // Each store had one bad field and was refused, so neither 200 nor 3 was saved.
        assertEquals(100, PreferencesUtil.getWaitingTimeForTimeSync(context));
        assertEquals(4, PreferencesUtil.getOutputForTimeSync(context));
    }
}
