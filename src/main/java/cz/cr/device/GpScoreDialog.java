/*
 * Builds a rating dialog over the given activity. The positive button records in GpScorePrefs that
 * the user rated, then opens the store through UpdateManager. The negative button just closes.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import mobi.think.quic.boost.cleaner.R;

/**
 * Asks the user to rate the app on Google Play. Rating opens the app's store page and is
 * remembered, so the dialog is not offered again.
 */
public class GpScoreDialog extends AlertDialog {

    public GpScoreDialog(final Activity activity) {
        super(activity);
        setTitle(R.string.result_gp_score_title);
        setMessage(activity.getString(R.string.result_gp_score_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.result_rating_rate), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recorded before opening the store, so the offer stays off from now on.
                GpScorePrefs.setScored(activity, true);
                UpdateManager.getInstance().openUpdate(activity);
            }
        });
        // A null listener still adds the button; AlertDialog closes on any button press, so
        // "later" records nothing.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.result_rating_later), (OnClickListener) null);
    }
}
