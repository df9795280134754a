/*
 * Int and boolean forwarders to PrefStore, so values written here use the same keys and file as
 * every other preference helper.
 */
package cz.cr.device;

/**
 * Preference access used at start-up; the same file as PrefStore.
 */
public class Prefs {

    public static int getInt(String key, int defValue) {
        return PrefStore.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        PrefStore.putInt(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        PrefStore.putBoolean(key, value);
    }
}
