/*
 * Decides whether to raise phone-boost reminder 5 and supplies its text and settings. shouldNotify
 * counts cleanable apps, computes the share of RAM in use and compares both against thresholds
 * from the notification config. It stores the app count, which getContent later puts into the
 * message, so getContent shows the count from the most recent shouldNotify call. The interval,
 * daily limit, exclusivity, exclusive ids and priority are read from the push5 config fields on
 * every call.
 */
package cz.cr.device;

import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.util.SystemInfoUtil;

import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class BackgroundAppsPush extends PhoneBoostPushBase {
    /**
     * Written by shouldNotify and read by getContent. It stays 0 until the first check runs.
     */
    private int backgroundAppCount;

    @Override
    public boolean shouldNotify() {
        backgroundAppCount = PulseCleanerService.countCleanableApps();
        long totalRam = SystemInfoUtil.getTotalRam();
        long ramFree = SystemInfoUtil.getAvailableRam(AppContext.getContext());
        // Share of RAM in use, as a percentage. For example, 4000 MB total with 1000 MB free gives
        // (4000 - 1000) * 100 / 4000 = 75.0. Multiplying by 100f makes this float arithmetic, so
        // fractions are kept.
        float ramUsedPercent = (totalRam - ramFree) * 100f / totalRam;

        int appCountThreshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush5_backgroundapps();
        int ramUsePercentThreshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush5_ram_percent();
        // Both conditions must hold. Eight cleanable apps against a threshold of 6 still returns
        // false while RAM use is below its own threshold.
        return backgroundAppCount >= appCountThreshold &&
                ramUsedPercent >= ramUsePercentThreshold;
    }

    @Override
    public long getIntervalMillis() {
        // The first element of the day_times pair is a day count, converted here to milliseconds.
        // A value of 1 gives 86,400,000. The 24L makes the product a long, so large day counts do
        // not overflow int.
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush5_day_times()[0] * 24L * 60 * 60 * 1000;
    }

    @Override
    public String getContent() {
        return AppContext.getContext().getString(R.string.ua, backgroundAppCount);
    }

    @Override
    public boolean isEnabled() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification().isPush5_open();
    }

    @Override
    public int getDailyLimit() {
        // The second element of the same pair is the per-day limit.
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush5_day_times()[1];
    }

    @Override
    public boolean isMutualExclusive() {
        // The config stores this flag as an int, and only the value 1 means exclusive.
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush5_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush5_mutual_num();
    }

    @Override
    public int getPriority() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush5_priority();
    }

    @Override
    public String getTag() {
        return "Notification_Phone_Boost_5";
    }

    @Override
    public int getId() {
        return 5;
    }
}
