/*
 * A Robolectric test that presses the battery settings' store button three times. The first press
 * has an out-of-range hour, the second a malformed address and the third valid values. After each
 * press it checks the error texts and what PreferencesUtil holds. The ReleaseStore rule gives the
 * test a fresh preference store.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.ReleaseStore;
import com.bralero.tracerscans.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The battery-mode settings the export worker reads: its hours and the e-mail address. */
@RunWith(RobolectricTestRunner.class)
public class BatteryPreferencesActivityTest {
    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @Test
    public void storeKeepsOnlyValidHoursAndEmail() {
        BatteryPreferencesActivity activity = Robolectric.buildActivity(BatteryPreferencesActivity.class).setup().get();
        View store = activity.findViewById(R.id.battpreferences_store_btn);

        activity.binding.battpreferencesHoursEdit.setText("25");
        activity.binding.battpreferencesEmailEdit.setText("user@example.org");
        // 25 hours is refused and the hours error text is shown.
        store.performClick();
        assertEquals(activity.getString(R.string.error_hours), activity.binding.battpreferencesHoursError.getText().toString());

        activity.binding.battpreferencesHoursEdit.setText("4");
        activity.binding.battpreferencesEmailEdit.setText("user@example");
        store.performClick();
        assertEquals(activity.getString(R.string.error_email_format), activity.binding.battpreferencesEmailError.getText().toString());
        // One bad field refuses the whole store: the valid 4 hours are not kept either, so hours
        // still read 3 and no address is kept.
        assertEquals(3, PreferencesUtil.getHoursForBatteryMode(activity));
        assertNull(PreferencesUtil.getEmailAddress(activity));

        activity.binding.battpreferencesEmailEdit.setText("user@example.org");
        store.performClick();
        // With both fields valid, both values are kept.
        assertEquals(4, PreferencesUtil.getHoursForBatteryMode(activity));
        assertEquals("user@example.org", PreferencesUtil.getEmailAddress(activity));
    }
}
