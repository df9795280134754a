/*
 * Checks the low-battery and charge-report pop-ups through the receiver that PulseCleanerService
 * registers on create. send feeds a battery level and idles the main looper, so receivers have run
 * when it returns. confirm opens the queued pop-up, checks one text and follows the ds button to
 * BatterySaverActivity. vip flips IabManager's private isVip by reflection. These helpers are
 * package-private statics so BatteryDrainingReceiverTest uses them too.
 */
package com.teltenor.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;

import cz.cr.device.IabManager;
import cz.cr.device.PrefStore;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

/** The battery pop-ups, with the receiver the running service registers. */
@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<PulseCleanerService> service = Robolectric.buildService(PulseCleanerService.class);

    @Before
    public void setUp() {
        // countDown is turned off in the shared config before the service starts. Starts queued
        // during create are then cleared, so each test's null checks see only its own pop-ups.
        ConfigManager.getInstance().getConfig().getWindowDialog().countDown = false;
        service.create();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        // isVip lives on the IabManager singleton, so it is reset after every test, including one
        // that failed partway through.
        vip(false);
        service.destroy();
    }

    static void vip(boolean vip) throws Exception {
        Field field = IabManager.class.getDeclaredField("isVip");
        field.setAccessible(true);
        field.set(IabManager.getInstance(), vip);
    }

    static void send(String action, int level) {
        // A scale of 100 makes the level a percentage. ACTION_BATTERY_CHANGED is sent sticky, as
        // the system sends it, so a receiver registered later still gets the last level. The other
        // actions go out as plain broadcasts.
        Intent intent = new Intent(action).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        } else {
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens the pop-up started, checks one of its texts, confirms it and checks the battery saver opens. */
    static void confirm(int textId, String text) throws Exception {
        Activity popup = TestUtil.open(TestUtil.nextStarted());
        assertEquals(text, ((TextView) popup.findViewById(textId)).getText().toString());
        popup.findViewById(R.id.ds).performClick();
        Intent saver = TestUtil.nextStarted();
        assertEquals(BatterySaverActivity.class.getName(), saver.getComponent().getClassName());
        assertEquals("popup", saver.getStringExtra("source"));
    }

    @Test
    public void lowBatteryPopupOncePerThreshold() throws Exception {
        // 15% opens the pop-up with the 20% text. 12% starts nothing, since that pop-up was
        // already shown. 8% opens the one with the 10% text.
        send(Intent.ACTION_BATTERY_CHANGED, 15);
        confirm(R.id.g3, "an 20%");
        send(Intent.ACTION_BATTERY_CHANGED, 12);
        assertNull(shadowOf(app).peekNextStartedActivity());
        send(Intent.ACTION_BATTERY_CHANGED, 8);
        confirm(R.id.g3, "an 10%");
        // As a VIP, a rise to 50% and a new drop to 15% start no pop-up.
        vip(true);
        send(Intent.ACTION_BATTERY_CHANGED, 50);
        send(Intent.ACTION_BATTERY_CHANGED, 15);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void chargeReportForFreeUserNotVip() throws Exception {
        send(Intent.ACTION_BATTERY_CHANGED, 30);
        send(Intent.ACTION_POWER_CONNECTED, 30);
        // an hour on the charger
        PrefStore.putLong("chargeTime", System.currentTimeMillis() - 3600000);
        send(Intent.ACTION_BATTERY_CHANGED, 90);
        vip(true);
        send(Intent.ACTION_POWER_DISCONNECTED, 90);
        // A VIP unplug shows no report. The free user's unplug shows the gain of 90 − 30 = 60%.
        assertNull(shadowOf(app).peekNextStartedActivity());
        vip(false);
        send(Intent.ACTION_POWER_DISCONNECTED, 90);
        confirm(R.id.zi, "60%");
    }
}
