/*
 * Abstract base for the notification tasks. Subclasses supply the trigger check, text, tap intent,
 * type, id and config-driven settings. This class keeps each task's start time, trigger time,
 * trigger count and last check time in PrefStore under keys ending in getId, so ids must differ
 * between tasks. Tasks order by priority through compareTo. isIntervalElapsed both answers and
 * records, because a passing call stamps the check time.
 */
package cz.cr.device;

import android.content.Intent;

import java.util.List;

import mobi.think.common.config.ConfigManager;

/**
 * Implements the raw Comparable, so compareTo takes Object and casts it. Comparing with anything
 * other than a PushTask throws ClassCastException.
 */
public abstract class PushTask implements Comparable{

    /**
     * 判断是否需要发出该通知
     */
    public abstract boolean shouldNotify();

    /**
     * 通知发出的最小间隔
     */
    public abstract long getIntervalMillis();

    /**
     * 通知的内容
     */
    public abstract String getContent();

    /**
     * 通知的标题
     */
    public abstract String getTitle();

    /**
     * 点击通知栏跳转的Intent
     */
    public abstract Intent getIntent();

    /**
     * 优先级
     */
    public abstract int getPriority();

    public abstract PushType getType();

    public abstract String getTag();

    public abstract int getId();

    public abstract boolean isEnabled();

    public abstract int getDailyLimit();

    public abstract boolean isMutualExclusive();

    public abstract List<Integer> getMutualIds();

    public abstract int getIconRes();

    public enum PushType {
        JUNK_CLEAN,
        PHONE_BOOST,
        ANTIVIRUS,
        POWER_BOOST,
        CPU_COOL,
        PHOTO_CLEAN,
        BATTERY_SAVER,
        APP_MANAGER
    }

    /**
     * Default throttle interval, compared against elapsed milliseconds in isIntervalElapsed. Junk
     * tasks override it with the scan interval.
     */
    public int getCheckInterval() {
        return ConfigManager
                .getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getCheckTimeInterval();
    }

    public int compareTo(Object o) {
        PushTask another = (PushTask) o;
        // Ascending by priority value, so a lower number sorts first.
        return compareByPriority(another);
    }

    public long getStartTime() {
        // The key is "startTime" followed by the id, for example "startTime5", and the value is 0
        // when never set.
        return PrefStore.getLong("startTime" + getId(), 0);
    }

    public void setStartTime(long time) {
        PrefStore.putLong("startTime" + getId(), time);
    }

    public long getTriggerTime() {
        return PrefStore.getLong("triggerTime" + getId(), 0);
    }

    public void setTriggerTime(long time) {
        PrefStore.putLong("triggerTime" + getId(), time);
    }

    public int getTriggerCount() {
        return PrefStore.getInt("triggerCount" + getId(), 0);
    }

    public void setTriggerCount(int count) {
        PrefStore.putInt("triggerCount" + getId(), count);
    }

    /**
     * Returns -1, 0 or 1. Each getPriority call reads the config again.
     */
    public int compareByPriority(PushTask another) {
        if (this.getPriority() < another.getPriority()) {
            return -1;
        } else if (this.getPriority() == another.getPriority()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 距上次检查超过检查间隔时，记录本次检查时间并返回true。
     */
    public boolean isIntervalElapsed() {
        // When no check has been stored the value is 0, so the elapsed time equals the current
        // epoch time and the first call passes.
        long lastCheckTime = PrefStore.getLong("lastCheckTime" + getId(), 0);
        long interval = System.currentTimeMillis() - lastCheckTime;
        // Strictly greater: an elapsed time exactly equal to the interval still waits.
        if (interval > getCheckInterval()) {
            // Recording the time here makes the next call within the interval return false.
            PrefStore.putLong("lastCheckTime" + getId(), System.currentTimeMillis());
            return true;
        } else {
            PushLogger.debug("notification: interval not enough:" + interval);
            return false;
        }
    }
}
