/*
 * Static wrappers over android.util.Log under one tag. Debug and info output checks
 * LogSwitch.isDebug() at each call, while warn, error and logError always log.
 */
package cz.cr.device;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's logger. Debug output is written only while LogSwitch is on; warnings and errors
 * always are. Several values are joined with spaces into one line.
 */
public class PushLogger {

    private static final String TAG = "PushLogger";

    public static void log(Object... values) {
        if (LogSwitch.isDebug()) {
            // TextUtils.join calls toString on each value and shows null values as "null"; for
            // example, log("size", 3) writes "size 3".
            Log.d(TAG, TextUtils.join(" ", values));
        }
    }

    public static void logValues(Object... values) {
        // The array is passed on as the varargs array itself, not wrapped inside another array, so
        // the values stay separate.
        log(values);
    }

    public static void logInfo(String message) {
        if (LogSwitch.isDebug()) {
            Log.i(TAG, message);
        }
    }

    public static void debug(String message) {
        if (LogSwitch.isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void logTagged(String tag, String method, String message) {
        if (LogSwitch.isDebug()) {
            Log.d(tag, method + " " + message);
        }
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.e.
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
