package cz.cr.device;

import android.app.Activity;

/**
 * The fallback rating prompt: the same rating dialog as the Play score offer. The time it showed
 * is stored for RatingConditions.
 */
public class RatingPrompt {

    public static void show(Activity activity) {
        // The time is stored before the dialog is built, so the three-day wait starts with this
        // call even if the dialog does not appear.
        GpScorePrefs.setRatingPromptTime(activity, System.currentTimeMillis());
        new GpScoreDialog(activity).show();
    }
}
