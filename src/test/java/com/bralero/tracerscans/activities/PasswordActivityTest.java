/*
 * Drives PasswordActivity on a licensed install. Keys are checked as the field changes: a short or
 * wrong PIN shows an error and starts nothing, and the right one opens the scan screen. Once the
 * PIN has been entered, each destination extra forwards at creation to its screen with exactly the
 * extras that screen needs, while incomplete or unknown destinations close the activity.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bralero.tracerscans.LicensedInstall;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.ReleaseStore;
import com.bralero.tracerscans.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    private Intent to(String destination) {
        return new Intent(app, PasswordActivity.class).putExtra("destination", destination);
    }

    private static void type(EditText field, String keys) {
        // Appends one character at a time, so each key is its own text change, as with real
        // typing. The sixth character is the one that submits.
        for (char key : keys.toCharArray()) field.append(String.valueOf(key));
    }

    @Test
    public void wrongThenRightPinOpensTheScanScreen() {
        LicensedInstall.store(app, LicensedInstall.MENUS);
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, to("scan")).setup().get();
        EditText pin = activity.binding.passwordEdit;
        TextView error = activity.binding.passwordErrorText;

        type(pin, "65");
        // With two characters, onNext gives the too-short error without submitting.
        activity.onNext(pin);
        assertEquals(activity.getString(R.string.error_password_short), error.getText().toString());
        type(pin, "4321"); // the sixth character submits
        assertEquals(activity.getString(R.string.error_password_wrong), error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferencesUtil.getPasswordEntered(app));

        // Clearing the field hides the error again.
        pin.setText("");
        assertEquals(View.GONE, error.getVisibility());
        type(pin, LicensedInstall.PIN);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("password", scan.getStringExtra("origin"));
        assertTrue(PreferencesUtil.getPasswordEntered(app));
    }

    @Test
    public void anEnteredPinForwardsToEachDestinationWithItsExtras() {
        LicensedInstall.store(app, LicensedInstall.MENUS);
        // Because the PIN already counts as entered, creation alone forwards, and no typing is
        // needed.
        PreferencesUtil.storePasswordEntered(app, true);
        String mac = "AA:BB:CC:DD:EE:FF";
        assertRoute(to("scan"), ScanActivity.class, Map.of("origin", "password"));
        assertRoute(to("export").putExtra("position", 2), ExportActivity.class, Map.of("position", 2));
        assertRoute(to("download").putExtra("mac", mac), ScanActivity.class, Map.of("origin", "password", "mac", mac));
        assertRoute(to("settings"), SettingsActivity.class, Map.of());
        assertRoute(to("clean"), CleanActivity.class, Map.of());
        assertRoute(to("reset"), ResetActivity.class, Map.of());
        // export without a position, download without a mac and unknown destinations close
        assertRoute(to("export"), null, null);
        assertRoute(to("download"), null, null);
        assertRoute(to("elsewhere"), null, null);
    }

    private void assertRoute(Intent intent, Class<?> screen, Map<String, Object> extras) {
        // create() is enough, because the forward or the finish happens in onCreate.
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        String destination = intent.getStringExtra("destination");
        if (screen == null) {
            // A null screen means nothing was started and the activity is finishing. The
            // destination is used as the assertion message, so a failure names its route.
            assertNull(destination, next);
            assertTrue(destination, activity.isFinishing());
            return;
        }
        assertEquals(destination, screen.getName(), next.getComponent().getClassName());
        // A missing extras bundle counts as empty, so Map.of() matches a start with no extras.
        // Comparing key sets rejects any extra beyond those expected; download, for instance, must
        // pass exactly origin and mac.
        Bundle started = next.getExtras() == null ? new Bundle() : next.getExtras();
        assertEquals(destination, extras.keySet(), started.keySet());
        extras.forEach((key, value) -> assertEquals(destination, value, started.get(key)));
    }
}
