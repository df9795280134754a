/*
 * Static logging under one tag. Info lines are always written, and debug lines only after
 * setDebug(true).
 */
package cz.cr.device;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the ad layer: log lines always, debug lines only in debug mode (ActivityTracker.setDebug).
 */
public class AdLogger {
    private static final String TAG = "AdLib";
    private static boolean debug;

    private AdLogger() {
    }

    static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String format, Object... args) {
        // Locale.US keeps number formatting the same on every device. A format that does not match
        // args throws from String.format.
        Log.i(TAG, String.format(Locale.US, format, args));
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
