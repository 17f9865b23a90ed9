/*
 * Robolectric tests of the demo screen that watches two tracers side by side. pick presses a
 * slot's scan button and returns a code as the scanner would. idle advances the main looper's
 * clock, and image reads the resource an icon's drawable was built from. The tests check that both
 * slots show as connected and that the second slot loses its icon once its advertisements stop.
 * They also check that the same tracer is refused for both slots and that scanning works after
 * Bluetooth is switched on at the enable prompt.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.bralero.tracerscans.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import stubs.TracerPod;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Test
    public void showsBothPodsConnectedWhileTheirCountsRiseAndLosesTheOneThatStops() {
        TracerPod.bluetoothOn();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TracerPod first = new TracerPod("C0:FE:00:00:12:34");
        TracerPod second = new TracerPod("C0:FE:00:00:56:78");
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();

        // Codes are accepted with or without colons.
        pick(demo, 1, "C0:FE:00:00:12:34");
        pick(demo, 2, "C0FE00005678");
        first.advertise();
        second.advertise();
        // Zero time runs only the tasks already due.
        idle(Duration.ZERO);
        assertEquals(R.drawable.ic_bluetooth_connected_24, image(demo.binding.demoTracerImg));
        assertEquals(R.drawable.ic_bluetooth_connected_24, image(demo.binding.demoTracer2Img));

        // After 6 s only the first pod advertises again. 7 s later the second pod has been silent
        // for 13 s and shows the alert icon, while the first, heard 7 s ago, stays connected.
        idle(Duration.ofSeconds(6));
        first.advertise();
        idle(Duration.ofSeconds(7));
        assertEquals(R.drawable.ic_bluetooth_connected_24, image(demo.binding.demoTracerImg));
        assertEquals(R.drawable.ic_wifi_strength_alert_outline, image(demo.binding.demoTracer2Img));
    }

    @Test
    public void refusesTheSameTracerForTheSecondSlot() {
        TracerPod.bluetoothOn();
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();

        pick(demo, 1, "C0FE00001234");
        // This is the first slot's address written with colons, so it is still recognised as the
        // same tracer and refused.
        pick(demo, 2, "C0:FE:00:00:12:34");
        assertEquals(context.getString(R.string.error_same_tracer_scanned), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.try_again), demo.binding.demoTitleText.getText().toString());
        assertEquals(View.GONE, demo.binding.demoTracer2Img.getVisibility());
        // The refusal keeps the second slot hidden and the screen not scanning.
        assertFalse(demo.scanning);
    }

    @Test
    public void bluetoothSwitchedOnAtThePromptStillLetsBothPodsBeWatched() {
        TracerPod.bluetoothOn();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TracerPod first = new TracerPod("C0:FE:00:00:12:34");
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(false);
        // With the adapter off and BLE scanning not always available, the scan button asks for
        // Bluetooth first.
        adapter.setBleScanAlwaysAvailable(false);
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();

        demo.findViewById(R.id.demo_scan_btn).performClick();
        Intent enable = shadowOf(demo).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The adapter is switched on before the prompt's OK is delivered, as when the user agrees.
        adapter.setEnabled(true);
        shadowOf(demo).receiveResult(enable, Activity.RESULT_OK, null);
        pick(demo, 1, "C0:FE:00:00:12:34");
        pick(demo, 2, "C0:FE:00:00:56:78");
        assertTrue(demo.scanning);
        first.advertise();
        idle(Duration.ZERO);
        assertEquals(R.drawable.ic_bluetooth_connected_24, image(demo.binding.demoTracerImg));
    }

    /** Opens the scanner for the slot and hands its result back, as BarcodeScannerActivity returns it. */
    private static void pick(DemoActivity demo, int slot, String code) {
        // Any slot other than 1 uses the second slot's button.
        demo.findViewById(slot == 1 ? R.id.demo_scan_btn : R.id.demo_scan_2_btn).performClick();
        Intent request = shadowOf(demo).getNextStartedActivityForResult().intent;
        shadowOf(demo).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(code)));
        // Lets the work posted by the result run before the next step.
        idle(Duration.ZERO);
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
