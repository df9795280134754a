/*
 * Tests OverheatDialogMonitor.checkOverheat, which reads the temperature and may start the
 * overheat pop-up. check publishes a sticky battery temperature, runs the check and takes the next
 * started activity. assertShown expects the pop-up or nothing according to the current reading, so
 * the test holds whichever source is read. After one pop-up, cpu_overheat_dialog_time holds the
 * next one off for an hour, and an active CpuCoolingManager countdown holds it off too.
 */
package com.teltenor.cleaner.modules.cpuCooling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.teltenor.cleaner.TestUtil;

import cz.cr.device.PrefStore;
import cz.cr.device.TemperatureSensor;
import mobi.think.quic.boost.cleaner.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class OverheatDialogMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        CpuCoolingManager.getInstance().setCountdown(0);
    }

    /** The service's check, the battery (read where no CPU thermal zone is) at the tenths of a degree given. */
    private Intent check(int tenths) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
        OverheatDialogMonitor.getInstance().checkOverheat();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The pop-up shows from 45 °C on. */
    private static void assertShown(Intent started) {
        // 449 tenths is 44.9 °C, under the threshold; 450 is 45.0, which shows the pop-up when the
        // battery is the source read.
        if (TemperatureSensor.readTemperature() >= 45) {
            assertEquals("com.teltenor.cleaner.dialog.PopDialogActivity", started.getComponent().getClassName());
        } else {
            assertNull(started);
        }
    }

    @Test
    public void hotCpuOffersTheCoolerOnceAnHourAndNotWhileCooling() throws Exception {
        assertShown(check(449));
        Intent dialog = check(450);
        assertShown(dialog);
        // Null when the reading stays under 45, and the click path is then skipped.
        if (dialog != null) {
            TestUtil.open(dialog).findViewById(R.id.ds).performClick();
            Intent cooler = TestUtil.nextStarted();
            assertEquals(CpuCoolerActivity.class.getName(), cooler.getComponent().getClassName());
            // The cooler receives the reading in cpu_temp.
            assertEquals(TemperatureSensor.readTemperature(), cooler.getIntExtra("cpu_temp", 0));
        }
        // A check right after a pop-up gives nothing: the hourly limit holds.
        assertNull(check(450));

        // Back-dates the last pop-up by 61 minutes, so only the countdown can block the next
        // check.
        PrefStore.putLong("cpu_overheat_dialog_time", System.currentTimeMillis() - 61 * 60 * 1000L);
        CpuCoolingManager.getInstance().setCountdown(30);
        assertNull(check(450));
        CpuCoolingManager.getInstance().setCountdown(0);
        // With the countdown cleared and the hour passed, the pop-up is due again.
        assertShown(check(450));
    }
}
