/*
 * Gives pixel sizes of the display and of the system bars. The bar heights come from the
 * platform's own dimension resources, which are looked up by name at run time rather than through
 * compiled resource ids.
 */
package cz.cr.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen and system bar sizes, in pixels.
 */
public class ScreenUtil {

    /**
     * Fills size with the full display size, system bars included.
     */
    public static void getRealSize(Context context, Point size) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(size);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context.getResources(), "navigation_bar_height");
    }

    private static int systemDimension(Resources resources, String name) {
        // getIdentifier returns 0 when the "android" package has no dimen of that name, and the
        // height is then reported as 0 rather than failing.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
