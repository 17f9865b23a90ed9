package com.bralero.tracerscans.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bralero.tracerscans.LicensedInstall;
import com.bralero.tracerscans.util.PreferencesUtil;
import com.leinardi.android.speeddial.SpeedDialActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MissingSmokeTest {
    @Test
    public void launchLoggedOut() throws Exception {
        PreferencesUtil.dataStore = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { Thread.sleep(20); shadowOf(getMainLooper()).idle(); }
        assertEquals(View.GONE, activity.binding.speedDialView.getVisibility());
        activity.onStartScan(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("NEXT " + next);
    }

    @Test
    public void launchLoggedIn() throws Exception {
        PreferencesUtil.dataStore = null;
        LicensedInstall.store(RuntimeEnvironment.getApplication(), LicensedInstall.MENUS);
        PreferencesUtil.storeShowDemo(RuntimeEnvironment.getApplication(), true);
        Thread.sleep(300);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { Thread.sleep(20); shadowOf(getMainLooper()).idle(); }
        List<Integer> ids = activity.binding.speedDialView.getActionItems().stream().map(SpeedDialActionItem::getId).collect(Collectors.toList());
        System.out.println("ITEMS " + ids);
        assertTrue(ids.contains(412113289));
        assertTrue(ids.contains(212113289));
        assertEquals(View.VISIBLE, activity.binding.speedDialView.getVisibility());
        for (SpeedDialActionItem item : activity.binding.speedDialView.getActionItems()) {
            activity.binding.speedDialView.open();
            shadowOf(getMainLooper()).idle();
            ((com.leinardi.android.speeddial.FabWithLabelView) activity.binding.speedDialView.findViewById(item.getId())).getFab().performClick();
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull("item " + item.getId(), next);
            System.out.println("ITEM " + item.getId() + " -> " + next.getComponent().getShortClassName() + " " + next.getStringExtra("destination"));
        }
    }
}
