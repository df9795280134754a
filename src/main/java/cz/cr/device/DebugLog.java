/*
 * Both overloads check LogSwitch.isDebug on every call, so switching it takes effect at once; the
 * one-argument form logs under the tag DebugLog.
 */
package cz.cr.device;

import android.util.Log;

/**
 * Debug-only log lines, written while LogSwitch is on.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (LogSwitch.isDebug()) {
            Log.d(tag, message);
        }
    }
}
