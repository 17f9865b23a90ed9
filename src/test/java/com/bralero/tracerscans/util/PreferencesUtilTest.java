/*
 * Stores a days-to-export value of 30, runs ReleaseStore's after step by hand and reads the value
 * back.
 */
package com.bralero.tracerscans.util;

import com.bralero.tracerscans.ReleaseStore;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @Test
    public void storedValueIsReadBackAfterTheStoreIsRebuilt() {
        PreferencesUtil.storeDaysToExport(context, 30);
        // Running after before the read means the 30 must outlast that step to be read back.
        releaseStore.after();

        assertEquals(30, PreferencesUtil.getDaysToExport(context));
    }
}
