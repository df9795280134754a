/*
 * Forwards dp conversion to DisplayUtil, so both round alike.
 */
package cz.cr.device;

import android.content.Context;

/**
 * dp conversion; the same as DisplayUtil.
 */
public class DpUtil {

    public static int dpToPx(Context context, int dp) {
        return DisplayUtil.dpToPx(context, dp);
    }
}
