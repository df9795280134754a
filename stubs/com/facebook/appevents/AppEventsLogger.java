// Stand-in for Facebook App Events (com.facebook.appevents.AppEventsLogger): keeps every event it is
// handed in memory and writes it to the log, in place of sending it to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** Every event name logged through any logger, in order. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    /**
     * Context is ignored here; Facebook's SDK takes the app id from it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        EVENTS.add(eventName);
        Log.i("AppEventsLogger", "event: " + eventName);
    }
}
