/*
 * Pure check over GpScorePrefs values; RatingPrompt stores the prompt time that the three-day wait
 * is measured from.
 */
package cz.cr.device;

import android.app.Activity;

/**
 * When the fallback rating prompt may show: the user has not gone to rate yet, has entered the
 * result page at least twice, and the prompt has not shown in the last three days.
 */
public class RatingConditions {
    private static final int MIN_ENTER_TIMES = 2;
    private static final long PROMPT_INTERVAL = 3 * 24 * 60 * 60 * 1000L;

    public static boolean shouldShow(Activity activity) {
        // Example: not yet rated, three entries and a last prompt four days ago give true; a last
        // prompt two days ago gives false.
        return !GpScorePrefs.isScored(activity) && GpScorePrefs.getEnterTimes(activity) >= MIN_ENTER_TIMES
                && System.currentTimeMillis() - GpScorePrefs.getRatingPromptTime(activity) >= PROMPT_INTERVAL;
    }
}
