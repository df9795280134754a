/*
 * Builds its message in the constructor from PushManager's pending boost count and percent total,
 * so the numbers are fixed when the dialog is created.
 */
package cz.cr.device;

import android.app.Activity;
import android.app.AlertDialog;

import mobi.think.quic.boost.cleaner.R;

/**
 * Tells the user what the scheduled boosts did while the app was not open: how many ran and the
 * memory percentage they freed on average.
 */
public class BoostResultDialog extends AlertDialog {

    public BoostResultDialog(Activity activity) {
        super(activity);
        PushManager pushManager = PushManager.getInstance();
        int times = pushManager.getPendingBoostTimes();
        // Integer average: 3 boosts totalling 50 give 16. The pending count must be above zero.
        int average = pushManager.getPendingBoostPercent() / times;
        setIcon(R.mipmap.y);
        setTitle(R.string.ky);
        setMessage(activity.getString(R.string.start_boost_result_text, times, average));
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (OnClickListener) null);
    }
}
