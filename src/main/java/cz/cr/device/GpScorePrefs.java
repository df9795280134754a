/*
 * Wraps the private "gp_score" SharedPreferences file with a getter and a setter for each of four
 * values. Each call fetches the file from the given context. Every setter writes with apply(),
 * which returns at once and makes the new value visible to getters in the same process right away.
 * Keys never written read as 0, 0L or false.
 */
package cz.cr.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the Play rating offers: how often the result page was entered, which entry of the
 * configured interval list is next, whether the user went to rate, and when the rating prompt
 * last showed.
 */
public class GpScorePrefs {
    private static final String PREFS = "gp_score";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getEnterTimes(Context context) {
        return prefs(context).getInt("enter_times", 0);
    }

    public static void setEnterTimes(Context context, int times) {
        prefs(context).edit().putInt("enter_times", times).apply();
    }

    public static int getIntervalIndex(Context context) {
        // Starts at 0, the first interval entry, until a setter stores another index; nothing here
        // limits it to the list's length.
        return prefs(context).getInt("interval_index", 0);
    }

    public static void setIntervalIndex(Context context, int index) {
        prefs(context).edit().putInt("interval_index", index).apply();
    }

    public static boolean isScored(Context context) {
        return prefs(context).getBoolean("scored", false);
    }

    public static void setScored(Context context, boolean scored) {
        prefs(context).edit().putBoolean("scored", scored).apply();
    }

    public static long getRatingPromptTime(Context context) {
        // Reads 0L until a prompt time has been stored.
        return prefs(context).getLong("rating_prompt_time", 0L);
    }

    public static void setRatingPromptTime(Context context, long time) {
        prefs(context).edit().putLong("rating_prompt_time", time).apply();
    }
}
