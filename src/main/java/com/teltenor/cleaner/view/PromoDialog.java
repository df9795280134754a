/*
 * Builds an AlertDialog in the constructor from RecommendManager's big-file count and size. The
 * positive button records the use with RecommendManager and then starts BigFileActivity from the
 * given activity; the negative button only closes the dialog.
 */
package com.teltenor.cleaner.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;

import cz.cr.device.RecommendManager;
import cz.cr.device.SizeFormatter;

import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;
import mobi.think.quic.boost.cleaner.R;

/**
 * Recommends the big-file screen with the count and size of the big files found. Opening it from
 * here counts as a use of the recommendation.
 */
public class PromoDialog extends AlertDialog {

    public PromoDialog(final Activity activity) {
        super(activity);
        RecommendManager recommendManager = RecommendManager.getInstance();
        setIcon(R.drawable.ol);
        // The string is formatted with the count and parsed as HTML, so any markup in it styles
        // the title.
        setTitle(Html.fromHtml(activity.getString(R.string.q2, recommendManager.getBigFileCount())));
        // The formatted size comes first, on its own line above the q3 text.
        setMessage(SizeFormatter.format(recommendManager.getBigFileSize()) + "\n" + activity.getString(R.string.q3));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.q7), (dialog, which) -> {
            recommendManager.markBigFileUsed();
            activity.startActivity(new Intent(activity, BigFileActivity.class));
        });
        // A null listener still shows the button, and AlertDialog closes the dialog when it is
        // pressed.
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
