/*
 * Low-battery reminder 18. shouldNotify reads the current level from the app's battery monitor and
 * compares it with the configured percentage. It stores the level so that getContent can show it.
 * The interval, limit, exclusivity and priority come from the push18 config fields on every call.
 */
package cz.cr.device;

import com.teltenor.cleaner.MainApp;

import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class BatteryPush extends PushBase {
    private int batteryThreshold;
    private int batteryLevel;

    @Override
    public boolean shouldNotify() {
        BatteryMonitor batteryMonitor = MainApp.getBatteryInfo();
        batteryThreshold = ConfigManager.getInstance().
                getConfig().getInterval().getNotification().getPush18_battery_percent();
        batteryLevel = batteryMonitor.getBatteryLevel();
        // The comparison is strictly below. With a threshold of 20, a level of 20 does not notify
        // but 19 does.
        return batteryLevel < batteryThreshold;
    }

    @Override
    public long getIntervalMillis() {
        // Days from the first day_times element become milliseconds through long arithmetic.
        return ConfigManager.getInstance().
                getConfig().getInterval().getNotification().getPush18_day_times()[0] * 24L * 60 * 60 * 1000;
    }

    @Override
    public String getContent() {
        // The level from the last shouldNotify call is passed as a String, so the format resource
        // receives text rather than a number.
        return AppContext.getContext().getResources()
                .getString(R.string.cs, String.valueOf(batteryLevel));
    }

    @Override
    public boolean isEnabled() {
        return ConfigManager.getInstance().
                getConfig().getInterval().getNotification().isPush18_open();
    }

    @Override
    public int getDailyLimit() {
        return ConfigManager.getInstance().
                getConfig().getInterval().getNotification().getPush18_day_times()[1];
    }

    @Override
    public boolean isMutualExclusive() {
        // Only a config value of 1 makes this task exclusive.
        return ConfigManager.getInstance().
                getConfig().getInterval().getNotification().getPush18_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds() {
        return ConfigManager.getInstance().
                getConfig().getInterval().getNotification().getPush18_mutual_num();
    }

    @Override
    public int getPriority() {
        return ConfigManager.getInstance().
                getConfig().getInterval().getNotification().getPush18_priority();
    }

    @Override
    public String getTag() {
        return "Notification_Battery_18";
    }

    @Override
    public int getId() {
        return 18;
    }
}
