/*
 * Reads booleans through a given Context and writes them through PrefStore's application context;
 * both reach the same default preference file.
 */
package cz.cr.device;

import android.content.Context;

/**
 * Boolean preferences; the same file as PrefStore, with or without a Context.
 */
public class PrefUtil {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceHelper.getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PrefStore.putBoolean(key, value);
    }
}
