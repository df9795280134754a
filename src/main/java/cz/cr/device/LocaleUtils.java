/*
 * Reads the primary locale from the resource configuration. From Android N on it takes the first
 * entry of the locale list; before that it reads the single locale field.
 */
package cz.cr.device;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The locale the app's resources are shown in.
 */
public class LocaleUtils {

    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }
}
