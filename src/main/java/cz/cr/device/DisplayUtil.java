/*
 * Static helpers for screen measures: dp to pixels from a context's density, the status bar height
 * taken from ScreenUtil, and the display size from the system resources, which needs no context.
 */
package cz.cr.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Display sizes and dp conversion.
 */
public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        // The context must not be null here. Rounds to the nearest pixel, so 3 dp at density 1.5
        // is 4.5, giving 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    /**
     * @return the display width and height in pixels, without the system bars
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
