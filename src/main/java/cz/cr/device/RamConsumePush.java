/*
 * Phone-boost reminder 6, which fires when RAM use is high in both absolute and relative terms.
 * shouldNotify derives used bytes as total minus available RAM, stores the used percentage for
 * getContent, and compares used bytes and percentage with the push6 thresholds. It does not use
 * the shared throttle, and the other settings come from the push6 config fields.
 */
package cz.cr.device;

import com.teltenor.cleaner.util.SystemInfoUtil;

import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class RamConsumePush extends PhoneBoostPushBase {
    private float ramUsedPercent;

    @Override
    public boolean shouldNotify() {
        long totalRam = SystemInfoUtil.getTotalRam();
        long ramFree = SystemInfoUtil.getAvailableRam(AppContext.getContext());
        long ramUsed = totalRam - ramFree;

        // For example, 3000 MB used of 4000 MB gives 75.0.
        ramUsedPercent = ramUsed * 100f / totalRam;

        int ramUsedThreshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush6_consume_ram();
        int ramUsePercentThreshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush6_ram_percent();
        // Used bytes must exceed the megabyte threshold (500 becomes 524,288,000 bytes), and the
        // percentage must be at or above its threshold. With those limits, exactly 500 MB used
        // does not notify.
        return ramUsed > ramUsedThreshold * 1024L * 1024 &&
                ramUsedPercent >= ramUsePercentThreshold;
    }

    @Override
    public long getIntervalMillis() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush6_day_times()[0] * 24L * 60 * 60 * 1000;
    }

    @Override
    public String getContent() {
        // The int cast truncates, so 75.8 appears as "75%".
        return AppContext.getContext()
                .getString(R.string.ud,
                        (int) ramUsedPercent + "%");
    }

    @Override
    public boolean isEnabled() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification().isPush6_open();
    }

    @Override
    public int getDailyLimit() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush6_day_times()[1];
    }

    @Override
    public boolean isMutualExclusive() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush6_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush6_mutual_num();
    }

    @Override
    public int getPriority() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush6_priority();
    }

    @Override
    public String getTag() {
        return "Notification_Phone_Boost_6";
    }

    @Override
    public int getId() {
        return 6;
    }
}
