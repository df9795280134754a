/*
 * Delegates every read and write to PrefStore, so a key written here is the same stored value
 * PrefStore's other callers read.
 */
package cz.cr.device;

/**
 * Preferences of the notification engine; the same file as PrefStore.
 */
public class LocalPrefs {

    public static int getInt(String key, int defValue) {
        return PrefStore.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        PrefStore.putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return PrefStore.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        PrefStore.putLong(key, value);
    }
}
