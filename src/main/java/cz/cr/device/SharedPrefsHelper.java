/*
 * Writes a single boolean preference through PreferenceHelper's preferences; apply() stores it
 * asynchronously, so the call returns before the disk write.
 */
package cz.cr.device;

import android.content.Context;

/**
 * Preference writes with a Context; the same file as PrefStore.
 */
public class SharedPrefsHelper {

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceHelper.getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
