/*
 * Writes to logcat under the tag "Logger". Debug and info lines are gated by LogSwitch.isDebug().
 */
package com.teltenor.cleaner.util;

import android.util.Log;

import java.util.Locale;

import cz.cr.device.LogSwitch;

/**
 * Logger of the out-of-app ad flow. Debug and info lines are written while LogSwitch is on;
 * warnings always are.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void log(String message) {
        if (LogSwitch.isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message) {
        log(message);
    }

    public static void info(String message) {
        if (LogSwitch.isDebug()) {
            Log.i(TAG, message);
        }
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logFormat(String format, Object... args) {
        // Formats with Locale.US, so numbers keep ASCII digits in any device language. The string
        // is built before log checks LogSwitch.
        log(String.format(Locale.US, format, args));
    }
}
