/*
 * Builds a VIEW intent for the Facebook share page, passing the app's Play store page,
 * URL-encoded, as the shared link. isLikeEnabled checks that some activity resolves that intent.
 * Without such an activity, openLikePage's startActivity would throw ActivityNotFoundException.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * "Like us": shares the app's store page on Facebook.
 */
public class LikeHelper {

    /**
     * True when something on the device can open the like page.
     */
    public static boolean isLikeEnabled(Context context) {
        return likeIntent(context).resolveActivity(context.getPackageManager()) != null;
    }

    public static void openLikePage(Activity activity) {
        activity.startActivity(likeIntent(activity));
    }

    private static Intent likeIntent(Context context) {
        String storePage = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(storePage)));
    }
}
