/*
 * Static facade over the default SharedPreferences, reached through PreferenceHelper with
 * AppContext.get(), so callers need no Context. The typed getters and putters do the work, and the
 * short get and put overloads only forward to them, chosen by the argument's static type.
 */
package cz.cr.device;

import android.content.SharedPreferences;

/**
 * Static access to the app's preference file (see PreferenceHelper).
 */
public class PrefStore {

    /**
     * The preferences are looked up again on every call, so AppContext.get() must already return a
     * context before any method here is used.
     */
    private static SharedPreferences prefs() {
        return PreferenceHelper.getPreferences(AppContext.get());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * apply() makes the value readable at once and writes the file in the background, without
     * reporting a failed write.
     */
    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getLong(key, defValue);
    }

    /**
     * @return the stored string, or null when the key is absent
     */
    public static String get(String key) {
        return getString(key, null);
    }

    /**
     * Overloads follow the argument's type: put(key, 5) stores an int and put(key, 5L) stores a
     * long. Reading a key back with another type's getter throws ClassCastException, so read with
     * the type that was written.
     */
    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, String value) {
        putString(key, value);
    }
}
