package com.bralero.tracerscans;

import com.bralero.tracerscans.util.PreferencesUtil;

import org.junit.rules.ExternalResource;

import java.util.concurrent.TimeUnit;

/**
 * PreferencesUtil's store outlives a test's app files: this rule releases it after each test, so
 * that the next test builds a new store on its own files.
 */
public class ReleaseStore extends ExternalResource {
    @Override
    public void after() {
        if (PreferencesUtil.dataStore != null) {
            PreferencesUtil.dataStore.dispose();
            PreferencesUtil.dataStore.shutdownComplete().blockingAwait(10, TimeUnit.SECONDS);
            PreferencesUtil.dataStore = null;
        }
    }
}
