package com.teltenor.cleaner.modules.photomanager.recyclephoto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecycleDateUtils {
    /**
     * 7 minus the whole days between the two times, capped at 7.
     */
    public static int daysRemaining(long deleteTime, long currentTime) {
        int days = 0;
        long remaining = currentTime - deleteTime;
        // Whole days, truncated toward zero: deleteTime 3.5 days before currentTime gives 3, result
        // 4. A deleteTime after currentTime gives a negative count and caps at 7.
        days = (int) ((remaining / 1000) / (60 * 60) / (24));
        days = 7 - days;
        if (days > 7)
            days = 7;
        return days;
    }

    public static String formatMonth(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(new Date(time));
    }
}
