/*
 * Checks the battery saver page. It shows the charge from the battery broadcast and stops
 * background apps when its action button is pressed. It then finishes and opens result type 10
 * with the number of apps stopped. Apps flagged as system or listed in the white list must be left
 * running. Running processes come from Robolectric's activity manager shadow, and the test reads
 * back from it which package was killed.
 */
package com.teltenor.cleaner.modules.powerOptimize.activities;

import static com.teltenor.cleaner.modules.cpuCooling.CpuCoolerActivityTest.running;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.main.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import mobi.think.quic.boost.cleaner.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = app.getSystemService(ActivityManager.class);

    @Before
    public void setUp() {
        // A level of 30 on a scale of 50 is the 60% checked below. The broadcast is sticky so the
        // page can read it when it starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /**
     * Waits until the button is enabled, presses it, waits for the page to finish, and returns the
     * intent it started.
     */
    private Intent save(BatterySaverActivity saver) throws Exception {
        View button = saver.findViewById(R.id.device_action);
        TestUtil.waitUntil(button::isEnabled);
        button.performClick();
        TestUtil.waitUntil(saver::isFinishing);
        return TestUtil.nextStarted();
    }

    @Test
    public void homeTileShowsTheBatteryStopsDrainersAndOpensResult10() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only now: the home screen's junk scan can't read Robolectric's process memory.
        shadowOf(am).setProcesses(Arrays.asList(running("com.example.drainer", 0)));
        main.findViewById(R.id.k9).performClick();
        BatterySaverActivity saver = TestUtil.open(TestUtil.nextStarted());
        assertEquals("60%", ((TextView) saver.findViewById(R.id.device_header)).getText().toString());
        assertTrue(((TextView) saver.findViewById(R.id.device_status)).getText().toString()
                .startsWith(saver.getString(R.string.cy)));

        Intent result = save(saver);
        assertEquals("com.teltenor.cleaner.modules.result.CleanerResultActivity", result.getComponent().getClassName());
        assertEquals(10, result.getIntExtra("resultType", 0));
        // One drainer was stopped, so the size is 1, and the home tile passes Main as the source.
        assertEquals("1", result.getStringExtra("resultSize"));
        assertEquals("Main", result.getStringExtra("source"));
        // The shadow records the package last asked to be killed, which shows the drainer was the
        // one stopped.
        assertEquals("com.example.drainer", shadowOf(am).getBackgroundPackage());
        // Opening the result checks that the result page accepts the intent built here.
        TestUtil.open(result);
    }

    @Test
    public void stopsNoSystemOrWhiteListedAppAndSendsNoCount() throws Exception {
        shadowOf(am).setProcesses(Arrays.asList(running("com.example.system", ApplicationInfo.FLAG_SYSTEM),
                running("com.example.kept", 0)));
        // Puts com.example.kept into the white list that the page reads from preferences.
        app.getSharedPreferences("white_list", 0).edit()
                .putStringSet("selected_app_name_set", Collections.singleton("com.example.kept")).commit();
        Intent result = save(TestUtil.open(new Intent(app, BatterySaverActivity.class)));
        assertEquals(10, result.getIntExtra("resultType", 0));
        // Nothing was stopped, so there is no size extra and no package was killed.
        assertFalse(result.hasExtra("resultSize"));
        assertNull(shadowOf(am).getBackgroundPackage());
    }
}
