/*
 * Junk reminder 1, which fires on configured day counts since the last cleanup. shouldNotify first
 * passes the shared throttle, which records the check time. It then works out whole days since the
 * stored clean time, or since first run if none is stored, and runs a junk scan. It notifies only
 * when the day count equals a configured entry and the junk size reaches the configured megabytes.
 * The day count and junk bytes it stores feed getContent.
 */
package cz.cr.device;

import com.teltenor.cleaner.junkclean.PulseCleanerService;

import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class JunkCleanTimedPush extends JunkCleanPushBase {
    /**
     * Both fields are written by shouldNotify and read by getContent. They stay 0 until a check
     * gets past the throttle.
     */
    private int daysSinceClean = 0;
    private long junkBytes = 0;

    @Override
    public boolean shouldNotify() {
        // A call that passes the throttle also stamps the check time, so an immediate second call
        // returns false.
        if (!isIntervalElapsed()) {
            return false;
        }

        // 计算距上次清理的天数
        long lastCleanTime = PrefStore.getLong("LAST_JUNK_CLEAN_TIME", 0);
        // A stored 0 means no clean time was recorded, so counting starts from the first run time
        // instead.
        if (lastCleanTime == 0) {
            lastCleanTime = PulseCleanerService.getFirstRunTime();
        }
        long elapsedMillis = System.currentTimeMillis() - lastCleanTime;
        // Truncates toward zero: 36 hours gives 1.5, which becomes 1 day.
        daysSinceClean = (int) (elapsedMillis * 1f / (24 * 60 * 60 * 1000f));

        // Runs the scan before the size is read from the service on the next line.
        PulseCleanerService.cleanJunk();
        junkBytes = PulseCleanerService.getJunkSizeWithMemory();

        // 根据配置判断
        int[] days = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush1_junktime();
        int junkSize = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush1_junksize();

        // The day count must match exactly. With configured days {3, 7}, a count of 5 or 8 does
        // not notify.
        for (int day : days) {
            // The megabyte threshold is converted to bytes: 500 gives 524,288,000.
            if (daysSinceClean == day && junkBytes >= junkSize * 1024L * 1024) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getIntervalMillis() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush1_day_times()[0] * 24L * 60 * 60 * 1000;
    }

    @Override
    public String getContent() {
        // Uses the day count and junk bytes stored by the last shouldNotify call.
        return AppContext.getContext()
                .getString(R.string.et,
                        daysSinceClean,
                        SizeFormatter.format(junkBytes));
    }

    @Override
    public boolean isEnabled() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification().isPush1_open();
    }

    @Override
    public int getDailyLimit() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush1_day_times()[1];
    }

    @Override
    public boolean isMutualExclusive() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush1_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush1_mutual_num();
    }

    @Override
    public int getPriority() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush1_priority();
    }

    @Override
    public String getTag() {
        return "Notification_Junk_Clean_1";
    }

    @Override
    public int getId() {
        return 1;
    }
}
