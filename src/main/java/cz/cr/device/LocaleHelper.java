package cz.cr.device;

import java.util.Locale;

/**
 * The locale the app shows its texts in, for texts that come from remote config.
 */
public class LocaleHelper {

    public static Locale getCurrentLocale() {
        return LocaleUtils.getLocale(AppContext.getContext());
    }
}
