/*
 * Starts MainActivity under Robolectric on an install stored as licensed with a given token, while
 * the app talks to the ApiServer created in the temporary folder. It then checks what the settings
 * reply does to the screen: the licence's flags add their speed-dial actions, and a token that is
 * not accepted logs the user out.
 */
package com.bralero.tracerscans.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralero.tracerscans.LicensedInstall;
import static com.bralero.tracerscans.MainLooper.runUntil;
import com.bralero.tracerscans.ReleaseStore;
import com.bralero.tracerscans.util.PreferencesUtil;
import com.leinardi.android.speeddial.SpeedDialActionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import stubs.ApiServer;

/** MainActivity of a licensed install against the API stand-in's retrieve_settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLicenceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer api;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test, rooted in the rule's temporary folder, which JUnit has
        // created before @Before methods run.
        api = ApiServer.pointApp(tmp.getRoot());
    }

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @After
    public void stopServer() {
        // Closed after every test, pairing with the server that startServer opened.
        api.close();
    }

    @Test
    public void settingsFlagsAddTheirMenuItems() throws Exception {
        LicensedInstall.store(RuntimeEnvironment.getApplication(), LicensedInstall.MENUS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // demo, clean, timesync, reset tracer
        List<Integer> items = List.of(412113289, 512113289, 612113289, 712113289);
        // The settings reply arrives asynchronously, so the test waits until every expected id is
        // among the action items. containsAll ignores any further items and their order.
        runUntil(() -> activity.binding.speedDialView.getActionItems().stream()
                .map(SpeedDialActionItem::getId).collect(Collectors.toList()).containsAll(items));
    }

    @Test
    public void invalidTokenLogsOut() throws Exception {
        LicensedInstall.store(RuntimeEnvironment.getApplication(), "0".repeat(64));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Waits until both the validation flag and the token are cleared. The password and
        // loggedIn are checked only once that wait is over.
        runUntil(() -> !PreferencesUtil.getServerCodeValidated(activity) && "".equals(PreferencesUtil.getToken(activity)));
        assertEquals("", PreferencesUtil.getPassword(activity));
        assertFalse(activity.loggedIn);
    }
}
