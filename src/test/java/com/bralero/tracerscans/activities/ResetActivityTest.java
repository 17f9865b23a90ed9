/*
 * Drives ResetActivity against a TracerPod. The activity requests a code at start, and scanned
 * answers that request with the pod's address. confirmReset then presses reset and accepts the
 * confirmation dialog. The tests check the pod's reset count and setup, the try-again button after
 * a failed connection, the firmware-too-low dialog, and the reset extra on the MainActivity start
 * found by startedMain.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertArrayEquals;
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
public class ResetActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Test
    public void resettingRestoresThePodsFactorySetupAndReturnsToMain() throws Exception {
        TracerPod.bluetoothOn();
        // A setup that differs from the factory one, so equality afterwards shows that the reset
        // restored it.
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").setup(new byte[]{0, 1, 9, 42, 0x12, 0, 5, 10, 4, 0x34});

        // Here the code is the address without colons, while the other tests pass it with colons,
        // so both forms reach the pod.
        confirmReset(scanned("C0FE00001234"));
        MainLooper.runUntil(() -> pod.resets() == 1);

        assertArrayEquals(pod.factorySetup(), pod.setup());
        // The extra is 1 here, whereas the firmware test expects 2 after its dialog.
        assertEquals(1, startedMain().getIntExtra("reset", 0));
    }

    @Test
    public void anUnreachablePodShowsTryAgainWhichResetsItOnceReachable() throws Exception {
        TracerPod.bluetoothOn();
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").reachable(false);
        ResetActivity reset = scanned(pod.address());

        confirmReset(reset);
        String tryAgain = context.getString(R.string.try_again);
        MainLooper.runUntil(() -> reset.binding.resetResetBtn.getText().toString().equals(tryAgain));
        assertTrue(reset.binding.resetResetBtn.isShown());

        pod.reachable(true);
        // Once the button reads try again, one click resets the pod, with no confirmation dialog
        // in between.
        reset.binding.resetResetBtn.performClick();
        MainLooper.runUntil(() -> pod.resets() == 1);
    }

    @Test
    public void tooLowAFirmwareShowsTheDialogAndItsOkGoesBackToMain() throws Exception {
        TracerPod.bluetoothOn();
        // 0.3.04: minor below 4 and patch below 5
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").firmware("0.3.04");
        ResetActivity reset = scanned(pod.address());

        AlertDialog confirm = confirmReset(reset);
        // The warning is told apart from the confirmation by identity, since both are AlertDialogs
        // reached through getLatestDialog.
        MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.firmware_too_low),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());

        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, startedMain().getIntExtra("reset", 0));
        assertEquals(0, pod.resets());
    }

    @Test
    public void aTooLowFirmwareWithAOneDigitPatchAlsoShowsTheDialog() throws Exception {
        TracerPod.bluetoothOn();
        // 0.3.9: below 0.4.05 although its patch is 5 or more, and given with one digit
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34").firmware("0.3.9");

        AlertDialog confirm = confirmReset(scanned(pod.address()));
        // The wait also ends on a reset, so a firmware wrongly let through fails the assertions
        // instead of waiting for a dialog that never comes.
        MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != confirm || pod.resets() > 0);
        assertEquals(context.getString(R.string.firmware_too_low),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, pod.resets());
    }

    private static ResetActivity scanned(String code) {
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        // The request started for a result during setup is answered with RESULT_OK and the code as
        // the data URI.
        Intent request = shadowOf(reset).getNextStartedActivityForResult().intent;
        shadowOf(reset).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(code)));
        return reset;
    }

    private static AlertDialog confirmReset(ResetActivity reset) {
        reset.binding.resetResetBtn.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling after the click lets the work queued by the confirmation start. The dialog is
        // returned so callers can wait for a different one.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }

    private Intent startedMain() {
        Intent started;
        do {
            // Skips started activities until MainActivity. If none is queued,
            // getNextStartedActivity returns null and the loop ends in a NullPointerException.
            started = shadowOf(context).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(MainActivity.class.getName()));
        return started;
    }
}
