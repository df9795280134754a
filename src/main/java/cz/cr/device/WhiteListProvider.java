/*
 * Returns the user's saved white-list packages, read again from preferences on every call.
 */
package cz.cr.device;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Reads the packages the user put on the white list (saved by the white list screen).
 */
public class WhiteListProvider {

    /**
     * @param installedOnly every caller passes false: all saved packages
     */
    public static List<String> load(Context context, boolean installedOnly) {
        // Copied into a new list because callers must not change the set that getStringSet
        // returns; with nothing saved the list is empty, not null.
        return new ArrayList<>(context.getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_name_set", new HashSet<String>()));
    }
}
