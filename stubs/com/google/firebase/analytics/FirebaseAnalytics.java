// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): keeps every event it is
// handed (name and parameters) in memory and writes it to the log, in place of sending it to Firebase.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    /** Every event logged, in order: its name and a copy of its parameters (null when none). */
    public static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<Object[]>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Any name is kept here; Firebase drops events whose name breaks its length or character
     * rules.
     */
    public void logEvent(String name, Bundle params) {
        EVENTS.add(new Object[]{name, params == null ? null : new Bundle(params)});
        Log.i("FirebaseAnalytics", "event: " + name + " " + params);
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
    }

    public static class Param {
        public static final String METHOD = "method";
    }
}
