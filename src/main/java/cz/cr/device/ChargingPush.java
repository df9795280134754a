/*
 * shouldNotify reads the battery through MainApp and keeps the level for getContent. shouldNotify
 * must therefore run first; otherwise the text shows the earlier level, which is 0 before the
 * first check.
 */
package cz.cr.device;

import android.os.BatteryManager;

import com.teltenor.cleaner.MainApp;

import mobi.think.quic.boost.cleaner.R;

/**
 * Notifies while the phone is charging, at most once a day, inviting to optimize battery use.
 */
public class ChargingPush extends PushBase {
    private int batteryLevel;

    @Override
    public boolean shouldNotify() {
        BatteryMonitor batteryMonitor = MainApp.getBatteryInfo();
        batteryLevel = batteryMonitor.getBatteryLevel();
        // Only the charging status triggers; full and not charging do not.
        return batteryMonitor.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    @Override
    public String getContent() {
        return AppContext.getContext().getString(R.string.background_push_charging, batteryLevel + "%");
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The priority, the id and the tag's suffix all use 19.
     */
    @Override
    public int getPriority() {
        return 19;
    }

    @Override
    public String getTag() {
        return "Notification_Charging_19";
    }

    @Override
    public int getId() {
        return 19;
    }
}
