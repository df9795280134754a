/*
 * Robolectric test that opens the device-info screen from the result page's device card and checks
 * each field against fixed inputs. It first sends a sticky battery broadcast and registers fake
 * storage stats for the external storage directory. It then clicks the card and opens the activity
 * the click started. Finally it idles the main looper and compares each TextView with the value
 * those inputs should produce.
 */
package com.teltenor.cleaner.modules.deviceinfo;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.TextView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;
import com.teltenor.cleaner.util.AdUtil;

import cz.cr.device.SizeFormatter;
import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    @Test
    public void resultPagesDeviceCardOpensTheDevicesHardwareBatteryAndStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a later registration for ACTION_BATTERY_CHANGED receives
        // these extras at once; voltage is in millivolts and temperature in tenths of a degree
        // Celsius.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3712)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // 1000 total blocks with 200 free and 200 available; the storage-size check below
        // multiplies the 1000 blocks by 4096 bytes per block.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 200, 200);
        // The result page's device-info card opens the screen.
        CleanerResultActivity page = TestUtil.open(new Intent(app, CleanerResultActivity.class)
                .putExtra("resultType", 2).putExtra("resultSize", "7.8KB").putExtra("source", "Main"));
        page.findViewById(R.id.gw).performClick();
        // nextStarted takes the intent the card click started, so the screen is reached the way a
        // user reaches it.
        DeviceInfoActivity screen = TestUtil.open(TestUtil.nextStarted());
        // Runs the UI work the screen posted, so the fields are filled before they are read.
        ShadowLooper.idleMainLooper();

        // The core field holds the processor count.
        assertTrue(text(screen, R.id.a1c).matches("[1-9][0-9]*"));
        // Keeps the next comparison from passing on a zero memory total.
        assertTrue(AdUtil.getMemoryTotal() > 0);
        assertEquals(SizeFormatter.format(AdUtil.getMemoryTotal(), true, 2), text(screen, R.id.a2v));
        // 1000 blocks × 4096 bytes = 4,096,000 bytes, formatted with one decimal place.
        assertEquals(SizeFormatter.format(1000L * 4096, true, 1), text(screen, R.id.a3c));
        assertEquals("470x320", text(screen, R.id.a1n));
        // Only the suffix is fixed: the capacity figure comes from the device, the 57% from
        // EXTRA_LEVEL.
        assertTrue(text(screen, R.id.a0k).endsWith("mAh / 57%"));
        // 3712 mV is shown to one decimal as 3.7V.
        assertEquals("3.7V", text(screen, R.id.a0p));
        // The US locale makes MainApp choose Fahrenheit.
        assertEquals("88.2°F", text(screen, R.id.a3g));
        // The CHARGING status and the USB plug extra each appear as a string resource, so both are
        // compared through getString.
        assertEquals(screen.getString(R.string.ek), text(screen, R.id.a0m));
        assertEquals(screen.getString(R.string.po), text(screen, R.id.a0t));
        assertEquals("Li-ion", text(screen, R.id.a0n));
    }

    /**
     * Casts to TextView, so a missing id gives a NullPointerException and a non-text view gives a
     * ClassCastException.
     */
    private static String text(DeviceInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
