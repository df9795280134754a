/*
 * Drives the battery-drain pop-up with a real PulseCleanerService, whose create registers the
 * receivers, and the broadcast helpers from BatteryReceiverTest. Each screenOffHour replays a
 * screen-off at 80% that is backdated by one hour, followed by an unlock at the given level. Only
 * a fast enough drop may start the pop-up.
 */
package com.teltenor.cleaner.service;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.teltenor.cleaner.junkclean.PulseCleanerService;

import cz.cr.device.PrefStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

/** The pop-up on unlock after the battery drained while the screen was off. */
@RunWith(RobolectricTestRunner.class)
public class BatteryDrainingReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<PulseCleanerService> service = Robolectric.buildService(PulseCleanerService.class);

    @After
    public void tearDown() {
        service.destroy();
    }

    /** The screen goes off at 80% for an hour; at unlock the battery shows level. */
    private void screenOffHour(int level) {
        BatteryReceiverTest.send(Intent.ACTION_BATTERY_CHANGED, 80);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // screenOffTime is backdated only after the screen-off broadcast has been handled, so the
        // unlock sees a one-hour gap.
        PrefStore.putLong("screenOffTime", System.currentTimeMillis() - 3600000);
        BatteryReceiverTest.send(Intent.ACTION_BATTERY_CHANGED, level);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drainAboveRatePopsUpOnUnlock() throws Exception {
        ConfigManager.getInstance().getConfig().getWindowDialog().countDown = false;
        service.create();
        // Clearing starts queued while the service was created lets peekNextStartedActivity see
        // only pop-ups.
        shadowOf(app).clearNextStartedActivities();
        // 5% in 60 min is below the 0.1 %/min rate
        screenOffHour(75);
        assertNull(shadowOf(app).peekNextStartedActivity());
        screenOffHour(70);
        // 80 to 70 in 60 minutes is 10 / 60 ≈ 0.17 %/min, which is above the rate, so the pop-up
        // opens with 10 and 60 in its g3 text.
        BatteryReceiverTest.confirm(R.id.g3, "co 10 60");
    }
}
