/*
 * Checks PreferencesActivity's days-to-export field. A stored value is what the next logged-in
 * scan asks the pod for, and a value over 14 is refused with an error, leaving 14 stored.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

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

import stubs.TracerPod;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @Test
    public void storedDaysAreWhatTheNextDownloadAsksFor() throws Exception {
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        preferences.binding.preferencesDaysEdit.setText("7");
        preferences.binding.preferencesStoreBtn.performClick();

        TracerPod.bluetoothOn();
        LicensedInstall.store(context, LicensedInstall.MENUS);
        TracerPod pod = new TracerPod("C0:FE:00:00:12:34");
        ScanActivityTest.scan(pod);

        // the request starts at midnight seven days ago, in the pod's (the phone's local) seconds
        byte[] request = pod.request();
        // Bytes 2 to 5 of the request hold the start as an unsigned little-endian 32-bit count.
        // Masking with 0xFFL stops a byte such as 0x80 from sign-extending to -128. For example,
        // bytes 80 51 01 00 give 0x00015180 = 86400.
        long from = (request[2] & 0xFFL) | (request[3] & 0xFFL) << 8 | (request[4] & 0xFFL) << 16 | (request[5] & 0xFFL) << 24;
        // From midnight seven days back to now is at least seven days and under eight, so integer
        // division by 86400 gives exactly 7.
        assertEquals(7, (pod.clock() - from) / 86400);
    }

    @Test
    public void moreThan14DaysIsRefusedWithoutTheMoreDaysOption() {
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        preferences.binding.preferencesDaysEdit.setText("15");
        preferences.binding.preferencesStoreBtn.performClick();

        assertEquals(View.VISIBLE, preferences.binding.preferencesDaysError.getVisibility());
        assertEquals(preferences.getString(R.string.error_max_14), preferences.binding.preferencesDaysError.getText().toString());
        // 15 is not stored, and the value read back stays 14.
        assertEquals(14, PreferencesUtil.getDaysToExport(context));
    }
}
