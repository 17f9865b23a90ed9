/*
 * Drives SetPasswordActivity under Robolectric after LicensedInstall has stored a licensed setup.
 * Setting up the activity alone starts MainActivity. After that, onNext refuses a five-character
 * entry with a visible error and keeps the stored PIN. A seven-character entry is saved and opens
 * MainActivity again. ReleaseStore runs as a JUnit rule around the test.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    /**
     * Checks that the intent targets MainActivity and carries pwentered as true; the false default
     * makes a missing extra fail the check.
     */
    private static void assertMainAfterPin(Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("pwentered", false));
    }

    @Test
    public void storedPinOpensMainAndANewPinNeedsSixCharacters() {
        // The assert after the refused entry expects the stored password to equal
        // LicensedInstall.PIN, so this seeding must leave that PIN in place.
        LicensedInstall.store(app, LicensedInstall.MENUS);
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // With a PIN stored, setup already starts MainActivity; popping that intent here means
        // later getNextStartedActivity checks see only what onNext starts.
        assertMainAfterPin(shadowOf(activity).getNextStartedActivity());
        EditText pin = activity.binding.setPasswordEdit;
        TextView error = activity.binding.setPasswordErrorText;

        pin.setText("98765");
        assertEquals(View.GONE, error.getVisibility());
        // Five characters: onNext must show error_password_short, start nothing and leave the
        // stored PIN unchanged.
        activity.onNext(pin);
        assertEquals(activity.getString(R.string.error_password_short), error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(LicensedInstall.PIN, PreferencesUtil.getPassword(app));

        pin.setText("9876543");
        activity.onNext(pin);
        assertEquals("9876543", PreferencesUtil.getPassword(app));
        assertMainAfterPin(shadowOf(activity).getNextStartedActivity());
    }
}
