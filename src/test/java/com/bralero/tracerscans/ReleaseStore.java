/*
 * After each test the rule disposes of PreferencesUtil's store, waits for its shutdown and drops
 * the field. It then clears FileProvider's private static path cache by reflection. A reflection
 * failure becomes an AssertionError, which fails the test.
 */
package com.bralero.tracerscans;

import androidx.core.content.FileProvider;

import com.bralero.tracerscans.util.PreferencesUtil;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * PreferencesUtil's store and FileProvider's cached paths outlive a test's app files: this rule
 * releases them after each test, so that the next test works on its own files.
 */
public class ReleaseStore extends ExternalResource {
    @Override
    public void after() {
        if (PreferencesUtil.dataStore != null) {
            PreferencesUtil.dataStore.dispose();
            // If ten seconds pass first, blockingAwait returns false rather than throwing.
            PreferencesUtil.dataStore.shutdownComplete().blockingAwait(10, TimeUnit.SECONDS);
            PreferencesUtil.dataStore = null;
        }
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
