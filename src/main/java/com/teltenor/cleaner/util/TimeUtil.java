/*
 * Checks whether a timestamp in epoch ms falls within the 24 hours before now.
 */
package com.teltenor.cleaner.util;

/**
 * Time checks.
 */
public class TimeUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * @return whether the time lies within the last 24 hours
     */
    public static boolean isRecent(long time) {
        long elapsed = System.currentTimeMillis() - time;
        // Future times give a negative elapsed and return false. A time exactly 24 hours old
        // returns false too.
        return elapsed >= 0 && elapsed < DAY_MILLIS;
    }
}
