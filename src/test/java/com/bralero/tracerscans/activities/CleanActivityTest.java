/*
 * Robolectric tests of the screen that erases a pod's stored records. scanned hands CleanActivity
 * a code as the barcode scanner's result, and confirmClean taps the clear button and accepts the
 * confirmation. startedMain skips started intents until it reaches the one for MainActivity. The
 * tests cover a plain clean, an unreachable pod cleaned once it answers, and firmware below
 * 0.4.05, which is refused with a warning.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.bralero.tracerscans.MainLooper;
import com.bralero.tracerscans.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.TracerPod;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Test
    public void cleaningErasesThePodsRecordsAndReturnsToMain() throws Exception {
        TracerPod.bluetoothOn();
        // The pod holds one record, so a successful clean has something to erase.
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").record(1000, "C0:FE:00:00:56:78", 3);

        confirmClean(scanned("C0FE00001234"));
        MainLooper.runUntil(pod::cleared);

        assertTrue(pod.records().isEmpty());
        // The cleaned extra is 1 after a successful clean and 2 when the firmware warning sends
        // the user back.
        assertEquals(1, startedMain().getIntExtra("cleaned", 0));
    }

    @Test
    public void anUnreachablePodShowsTryAgainWhichCleansItOnceReachable() throws Exception {
        TracerPod.bluetoothOn();
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").reachable(false).record(1000, "C0:FE:00:00:56:78", 3);
        CleanActivity clean = scanned(pod.address());

        confirmClean(clean);
        String tryAgain = context.getString(R.string.try_again);
        // The clear button's text turning to try_again marks the failed attempt.
        MainLooper.runUntil(() -> clean.binding.cleanClearBtn.getText().toString().equals(tryAgain));
        assertTrue(clean.binding.cleanClearBtn.isShown());
        // The failed attempt has also closed the pod's Bluetooth clients.
        assertTrue(pod.clientsClosed());

        pod.reachable(true);
        // The retry needs no confirmation click; pressing the button alone cleans the now
        // reachable pod.
        clean.binding.cleanClearBtn.performClick();
        MainLooper.runUntil(pod::cleared);
    }

    @Test
    public void tooLowAFirmwareShowsTheWarningAndItsOkGoesBackToMain() throws Exception {
        TracerPod.bluetoothOn();
        // 0.3.04: minor below 4 and patch below 5
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").firmware("0.3.04").record(1000, "C0:FE:00:00:56:78", 3);
        CleanActivity clean = scanned(pod.address());

        AlertDialog confirm = confirmClean(clean);
        // The warning is the first dialog shown after the confirmation.
        MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.firmware_too_low),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertEquals(context.getString(R.string.try_again), clean.binding.cleanClearBtn.getText().toString());

        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, startedMain().getIntExtra("cleaned", 0));
        // The refused clean leaves the pod's one record in place.
        assertEquals(1, pod.records().size());
    }

    @Test
    public void aTooLowFirmwareWithAOneDigitPatchAlsoShowsTheWarning() throws Exception {
        TracerPod.bluetoothOn();
        // 0.3.9: below 0.4.05 although its patch is 5 or more, and given with one digit
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").firmware("0.3.9").record(1000, "C0:FE:00:00:56:78", 3);

        AlertDialog confirm = confirmClean(scanned(pod.address()));
        // The wait also ends if the pod is cleared, so a missing warning fails the assertions
        // below rather than the wait running on.
        MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != confirm || pod.cleared());
        assertEquals(context.getString(R.string.firmware_too_low),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, pod.records().size());
    }

    private static CleanActivity scanned(String code) {
        // setup() makes the activity start the scanner at once; its request is answered with the
        // code as the result's data, as the scanner returns it.
        CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
        Intent request = shadowOf(clean).getNextStartedActivityForResult().intent;
        shadowOf(clean).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(code)));
        return clean;
    }

    private static AlertDialog confirmClean(CleanActivity clean) {
        clean.binding.cleanClearBtn.performClick();
        // The newest dialog is the confirmation opened by the click.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }

    private Intent startedMain() {
        Intent started;
        do {
            // Intents are taken in start order; if none is for MainActivity the loop reaches a
            // null intent and the test fails with an exception.
            started = shadowOf(context).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(MainActivity.class.getName()));
        return started;
    }
}
