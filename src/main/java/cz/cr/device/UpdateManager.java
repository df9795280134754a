/*
 * An eagerly created singleton that supplies the update offer's texts and the store link. The
 * texts come from AppContext, so no caller context is needed for them.
 */
package cz.cr.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mobi.think.quic.boost.cleaner.R;

/**
 * The app's update offer: its texts, and the app's store page where the update (and a rating)
 * is made.
 */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();

    public static UpdateManager getInstance() {
        return instance;
    }

    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.app_name);
    }

    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.sy);
    }

    /**
     * Opens the Play Store on this app's page.
     */
    public void openUpdate(Context context) {
        // The market: scheme opens the Play Store for this package, and FLAG_ACTIVITY_NEW_TASK
        // lets a non-activity context start it; without a store app, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
