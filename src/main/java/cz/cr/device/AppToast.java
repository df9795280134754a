/*
 * Forwards toast creation to ToastUtil.makeText with the same context, string resource and
 * duration.
 */
package cz.cr.device;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; the same as ToastUtil.
 */
public class AppToast {

    public static Toast makeText(Context context, int resId, int duration) {
        return ToastUtil.makeText(context, resId, duration);
    }
}
