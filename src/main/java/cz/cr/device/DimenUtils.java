/*
 * Converts dp to whole pixels with the density of the given context's resources, or of the system
 * resources when the context is null.
 */
package cz.cr.device;

import android.content.Context;
import android.content.res.Resources;

public class DimenUtils {
    private DimenUtils() {
    }

    /**
     * @param context may be null: the system's display density is used then
     */
    public static int dpToPx(Context context, int dp) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
