package com.bralero.tracerscans.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import io.reactivex.rxjava3.core.Single;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** Releases the store's file, so that the next access builds a new store on it. */
    @After
    public void releaseStore() {
        if (PreferencesUtil.dataStore != null) {
            PreferencesUtil.dataStore.dispose();
            PreferencesUtil.dataStore.shutdownComplete().blockingAwait();
            PreferencesUtil.dataStore = null;
        }
    }

    @Test
    public void storedValueIsReadBackAfterTheStoreIsRebuilt() {
        PreferencesUtil.storeDaysToExport(context, 30);
        // The store is only queued; updates run in turn, so this one ends after it has been written.
        PreferencesUtil.dataStore.updateDataAsync(Single::just).blockingGet();
        releaseStore();

        assertEquals(30, PreferencesUtil.getDaysToExport(context));
    }

    @Test
    public void keysMissingFromEveryStoreFallBackToTheDefaults() {
        assertEquals(14, PreferencesUtil.getDaysToExport(context));
        assertNull(PreferencesUtil.getEmailAddress(context));
    }
}
