/*
 * Phone-boost reminder 7, which fires when free RAM falls to a configured percentage. shouldNotify
 * computes the free share, keeps it for getContent and compares it with the push7 threshold,
 * without using the shared throttle. The other settings are read from the push7 config fields on
 * every call.
 */
package cz.cr.device;

import com.teltenor.cleaner.util.SystemInfoUtil;

import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class PhoneBoostRamPush extends PhoneBoostPushBase {
    /**
     * Written by shouldNotify and shown by getContent.
     */
    private float ramFreePercent;

    @Override
    public boolean shouldNotify() {
        long totalRam = SystemInfoUtil.getTotalRam();
        long ramFree = SystemInfoUtil.getAvailableRam(AppContext.getContext());
        // For example, 1000 MB free of 4000 MB gives 25.0. Float division keeps the fraction.
        ramFreePercent = ramFree * 100f / totalRam;

        int threshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush7_ram_percent_remain();
        // The comparison is at or below, so a threshold of 25 with exactly 25.0 percent free
        // notifies.
        return ramFreePercent <= threshold;
    }

    @Override
    public long getIntervalMillis() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush7_day_times()[0] * 24L * 60 * 60 * 1000;
    }

    @Override
    public String getContent() {
        // The cast truncates, so 25.9 percent shows as "25%".
        return AppContext.getContext()
                .getString(R.string.u7,
                        (int) ramFreePercent + "%");
    }

    @Override
    public boolean isEnabled() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification().isPush7_open();
    }

    @Override
    public int getDailyLimit() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush7_day_times()[1];
    }

    @Override
    public boolean isMutualExclusive() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush7_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush7_mutual_num();
    }

    @Override
    public int getPriority() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush7_priority();
    }

    @Override
    public String getTag() {
        return "Notification_Phone_Boost_7";
    }

    @Override
    public int getId() {
        return 7;
    }
}
