/*
 * Checks the stored showBatterymode flag. With it off, BatteryService.onTaskRemoved starts
 * nothing. Once it is on, both onTaskRemoved and an ACTION_BOOT_COMPLETED broadcast start
 * BatteryService.
 */
package com.bralero.tracerscans.app;

import com.bralero.tracerscans.ReleaseStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.test.core.app.ApplicationProvider;

import com.bralero.tracerscans.LicensedInstall;
import com.bralero.tracerscans.service.BatteryService;
import com.bralero.tracerscans.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @Test
    public void removedTaskAndBootRestartTheServiceOnlyInBatteryMode() throws Exception {
        LicensedInstall.store(app, LicensedInstall.BATTERY);
        BatteryService service = Robolectric.buildService(BatteryService.class).create().get();

        service.onTaskRemoved(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        PreferencesUtil.storeShowBatterymode(app, true);
        // Blocks until the DataStore flow emits showBatterymode as true, so the calls below cannot
        // read the value from before the write.
        PreferencesUtil.dataStore.data()
                .filter(p -> Boolean.TRUE.equals(p.get(PreferencesKeys.booleanKey("showBatterymode"))))
                .blockingFirst();
        service.onTaskRemoved(new Intent());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two started services are expected, one from the removed task and one from the boot
        // broadcast; each assert pops one.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
