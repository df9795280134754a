/*
 * Logs a named event with no parameters to Firebase Analytics, fetching the analytics instance for
 * the given context on each call.
 */
package cz.cr.device;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports user actions to Firebase Analytics.
 */
public class StatsReporter {

    public static void report(Context context, String event) {
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }
}
