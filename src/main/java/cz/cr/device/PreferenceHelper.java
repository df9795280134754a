/*
 * Hands out the context's default SharedPreferences. Within a process, the framework returns one
 * cached instance per file, so every caller shares its in-memory values.
 */
package cz.cr.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preference file: the default SharedPreferences. Every preference helper of the app
 * reads and writes this one file, so a key written through one helper is read through any other.
 */
public class PreferenceHelper {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
