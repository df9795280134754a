/*
 * Copies level, scale and status out of the intent at construction, so later reads reflect that
 * moment and not the current battery.
 */
package cz.cr.device;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery state carried by one ACTION_BATTERY_CHANGED intent. A null intent (no sticky
 * broadcast yet) reads as level 0 and status unknown.
 */
public class BatteryMonitor {
    private final int level;
    private final int scale;
    private final int status;

    public BatteryMonitor(Intent intent) {
        if (intent != null) {
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        } else {
            level = 0;
            scale = 100;
            status = BatteryManager.BATTERY_STATUS_UNKNOWN;
        }
    }

    /**
     * @return the charge in percent, 0 to 100
     */
    public int getBatteryLevel() {
        // Recomputed on each call with integer division: level 45 on scale 50 gives 90, and the
        // null-intent defaults give 0 * 100 / 100 = 0.
        return level * 100 / scale;
    }

    /**
     * @return one of the BatteryManager.BATTERY_STATUS_* values
     */
    public int getStatus() {
        return status;
    }

    public String getSummary() {
        // For example, 90 percent while charging reads "level=90% status=2".
        return "level=" + getBatteryLevel() + "% status=" + status;
    }
}
