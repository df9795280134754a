/*
 * Wraps Toast.makeText and passes the application context instead of the caller's. The Toast comes
 * back unshown, so callers still call show().
 */
package cz.cr.device;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts made with the application context, so they outlive the screen that shows them.
 */
public class ToastUtil {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
