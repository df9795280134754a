package cz.cr.device;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import mobi.think.quic.boost.cleaner.R;

/**
 * A short prompt asking whether the user likes the app; yes opens the app's store page to rate
 * it. The time it showed is stored for RatingConditions.
 */
public class RatingPrompt {

    public static void show(final Activity activity) {
        GpScorePrefs.setRatingPromptTime(activity, System.currentTimeMillis());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.result_rating_title)
                .setMessage(R.string.result_rating_message)
                .setPositiveButton(R.string.result_rating_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GpScorePrefs.setScored(activity, true);
                        UpdateManager.getInstance().openUpdate(activity);
                    }
                })
                .setNegativeButton(R.string.result_rating_later, null)
                .show();
    }
}
