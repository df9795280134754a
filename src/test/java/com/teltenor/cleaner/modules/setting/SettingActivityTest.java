/*
 * Taps each row of the settings screen and reads the outcome as the rest of the app would: through
 * PrefStore, LocalPrefs, TemperatureFormatter, a new FloatingBallPush, and the NotificationEvents
 * posted on the default EventBus. ServiceEvents stands in for the running service as a subscriber.
 * It is registered only around the two toggles that post events.
 */
package com.teltenor.cleaner.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.util.TemperatureFormatter;

import cz.cr.device.FloatingBallPush;
import cz.cr.device.LocalPrefs;
import cz.cr.device.NotificationEvent;
import cz.cr.device.PrefStore;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** What the running PulseCleanerService is told. */
    public static class ServiceEvents {
        /**
         * Events are kept in posting order, and the push check reads them by index.
         */
        final List<NotificationEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(NotificationEvent event) {
            events.add(event);
        }
    }

    /** Taps the row's content area. */
    private static void toggle(SettingActivity screen, int row) {
        screen.findViewById(row).findViewById(R.id.tr).performClick();
    }

    @Test
    public void eachSwitchChangesWhatItsReaderSees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity screen = TestUtil.open(new Intent().setClass(app, SettingActivity.class));
        ServiceEvents service = new ServiceEvents();
        EventBus.getDefault().register(service);
        try {
            // Read as PulseCleanerService reads them; the config shows the bar, pushes default to on.
            toggle(screen, R.id.setting_notification_bar);
            assertFalse(PrefStore.getBoolean("SHOW_NOTIFICATION_BAR", true));
            toggle(screen, R.id.setting_push);
            // One push tap stores 1 under isNoticeOpen and posts two NotificationEvents, type 2
            // then type 1, both with enabled false.
            assertEquals(1, LocalPrefs.getInt("isNoticeOpen", 0));
            assertEquals(2, service.events.get(0).type);
            assertFalse(service.events.get(0).enabled);
            assertEquals(1, service.events.get(1).type);
            assertFalse(service.events.get(1).enabled);
        } finally {
            // The default bus is shared by every test. Unregistering in finally keeps it from
            // holding this subscriber after a failed assertion.
            EventBus.getDefault().unregister(service);
        }

        // The start-up sets Fahrenheit for a US locale.
        assertEquals("°F", TemperatureFormatter.getUnit());
        toggle(screen, R.id.setting_temperature_unit);
        assertEquals("°C", TemperatureFormatter.getUnit());

        // The same FloatingBallPush answers differently before and after the tap, so isEnabled
        // reads the stored setting on each call. Turning the ball on also starts a service with
        // ACTION_OPEN_FLOATING_BALL, which is the last one started.
        FloatingBallPush ball = new FloatingBallPush();
        assertFalse(ball.isEnabled());
        toggle(screen, R.id.setting_floating_ball);
        assertTrue(ball.isEnabled());
        List<Intent> started = shadowOf(app).getAllStartedServices();
        assertEquals("ACTION_OPEN_FLOATING_BALL", started.get(started.size() - 1).getAction());
    }
}
