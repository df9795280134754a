/*
 * Robolectric tests of the CPU cooler screen. Opened from the home screen or directly, it waits
 * until its action button is enabled, kills the running apps it may, and opens the result page
 * with a result type, a temperature and a size. setUp publishes a sticky battery temperature of
 * 480 tenths, and tearDown clears the CpuCoolingManager countdown so one test's cooling doesn't
 * make the next skip. running installs a package with the given flags and returns a process entry
 * for it.
 */
package com.teltenor.cleaner.modules.cpuCooling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.View;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.main.MainActivity;

import cz.cr.device.PrefStore;
import cz.cr.device.TemperatureSensor;
import java.util.Arrays;
import java.util.Collections;
import mobi.think.quic.boost.cleaner.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = app.getSystemService(ActivityManager.class);

    @Before
    public void setUp() {
        // In tenths of a degree: the reading where no CPU thermal zone is readable.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 480));
    }

    @After
    public void tearDown() {
        CpuCoolingManager.getInstance().setCountdown(0);
    }

    public static RunningAppProcessInfo running(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The pid is just the name's length.
        return new RunningAppProcessInfo(pkg, pkg.length(), new String[]{pkg});
    }

    private Intent cool(Intent intent) throws Exception {
        CpuCoolerActivity cooler = TestUtil.open(intent);
        View button = cooler.findViewById(R.id.device_action);
        // The button waits for the screen's scan, so the click is made only once it is enabled.
        TestUtil.waitUntil(button::isEnabled);
        button.performClick();
        // The screen finishes after starting the result page, so the result intent is then the
        // next start.
        TestUtil.waitUntil(cooler::isFinishing);
        return TestUtil.nextStarted();
    }

    @Test
    public void homeTileCoolsTheRunningAppsAndOpensTheResultWithTheTemperature() throws Exception {
        // The home screen is set up before any processes are given; see the comment below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only now: the home screen's junk scan can't read Robolectric's process memory.
        shadowOf(am).setProcesses(Arrays.asList(running("com.example.hot", 0)));
        main.findViewById(R.id.k_).performClick();
        // The activity the home click starts is the cooler intent cool opens.
        Intent result = cool(TestUtil.nextStarted());

        assertEquals("com.teltenor.cleaner.modules.result.CleanerResultActivity", result.getComponent().getClassName());
        // resultType 4 follows a cooling that killed an app; the next test gets 6 when none was
        // killed, and 5 within the countdown.
        assertEquals(4, result.getIntExtra("resultType", 0));
        int temperature = TemperatureSensor.readTemperature();
        assertTrue(temperature > 0);
        assertEquals(String.valueOf(temperature), result.getStringExtra("resultCurrentTemp"));
        // A size of "1" here, with one app killed.
        assertEquals("1", result.getStringExtra("resultSize"));
        assertEquals("Main", result.getStringExtra("source"));
        assertEquals("com.example.hot", shadowOf(am).getBackgroundPackage());
        // The result page stores the cooled temperature.
        TestUtil.open(result);
        // Opening the result stores the temperature one below the reading.
        assertEquals(temperature - 1, PrefStore.getInt("cpu_cool_temp"));
    }

    @Test
    public void leavesSystemAndWhiteListedAppsAndSkipsTheScanWhileCooling() throws Exception {
        shadowOf(am).setProcesses(Arrays.asList(running("com.example.system", ApplicationInfo.FLAG_SYSTEM),
                running("com.example.kept", 0)));
        app.getSharedPreferences("white_list", 0).edit()
                .putStringSet("selected_app_name_set", Collections.singleton("com.example.kept")).commit();
        // The system-flagged app and the white-listed one are both left alone, so the result is 6
        // and nothing is killed.
        assertEquals(6, cool(new Intent(app, CpuCoolerActivity.class)).getIntExtra("resultType", 0));
        assertNull(shadowOf(am).getBackgroundPackage());

        // Within the last cooling's countdown the page goes straight to result 5.
        CpuCoolingManager.getInstance().setCountdown(30);
        TestUtil.open(new Intent(app, CpuCoolerActivity.class));
        assertEquals(5, TestUtil.nextStarted().getIntExtra("resultType", 0));
    }
}
