/*
 * Sends analytics events to Firebase Analytics, with an optional "value" string and extra string
 * params. All the logEvent, track and trackEvent overloads funnel into logEventWithParams. It also
 * answers small questions for the screens: install time through InstallRecord, storage and
 * animation state, and back-navigation to MainActivity. It formats times for display as well.
 */
package com.teltenor.cleaner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.cleaner.modules.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import cz.cr.device.AppContext;

/**
 * The app's event log (each event goes to the analytics service with its value), plus the facts the
 * screens ask it for: install time, whether transitions are on, and leaving a feature screen.
 */
public class EventTracker {

    public static void logEvent(String event) {
        logEventWithParams(event, null, null);
    }

    public static void logEvent(String event, String value) {
        logEventWithParams(event, value, null);
    }

    /**
     * The value goes under key "value" and each param under its own key. Params are added last, so
     * a param named "value" replaces the value argument. A null value or null params are skipped,
     * so logEvent(event) sends an empty bundle.
     */
    public static void logEventWithParams(String event, String value, Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (value != null) {
            bundle.putString("value", value);
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
        }
        FirebaseAnalytics.getInstance(AppContext.get()).logEvent(event, bundle);
    }

    /**
     * logEventValue, logEventWithValue, track, trackEvent and trackEventValue all forward
     * unchanged to logEvent and send the same events.
     */
    public static void logEventValue(String event, String value) {
        logEvent(event, value);
    }

    public static void logEventWithValue(String event, String value) {
        logEvent(event, value);
    }

    public static void track(String event) {
        logEvent(event);
    }

    public static void track(String event, String value) {
        logEvent(event, value);
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }

    public static void trackEvent(String event, String value) {
        logEvent(event, value);
    }

    public static void trackEventValue(String event, String value) {
        logEvent(event, value);
    }

    /**
     * @return when the app was first installed, in epoch ms
     */
    public static long getInstallTime() {
        return getFirstInstallTime(AppContext.get());
    }

    /**
     * Comes from the InstallRecord singleton, which reads the install time once per process.
     */
    public static long getFirstInstallTime(Context context) {
        return InstallRecord.getInstance(context).getInstallTime();
    }

    /**
     * @return the time from which the main banner's show_after_minutes counts: the install time
     */
    public static long getLastBannerTime(Context context) {
        // Always the install time, so the banner's delay counts from installation and not from any
        // earlier showing.
        return getFirstInstallTime(context);
    }

    /**
     * The photo manager needs the shared storage; it is disabled while that is not mounted.
     */
    public static boolean isPhotoManagerDisabled() {
        // Any storage state other than mounted, read-only mounted or removed included, disables
        // it.
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Screen transitions are on unless the user switched animations off in the system settings.
     */
    public static boolean isTransitionEnabled() {
        // A missing setting reads as 1, so transitions are off only when the scale is exactly 0.
        return Settings.Global.getFloat(AppContext.get().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /**
     * shouldAnimate and isAnimationSkipped are the same check and its negation.
     */
    public static boolean shouldAnimate() {
        return isTransitionEnabled();
    }

    public static boolean isAnimationSkipped() {
        return !isTransitionEnabled();
    }

    /**
     * Leaving a feature screen: when nothing of the app lies under it (it was opened from a
     * notification or a shortcut), the main screen is opened so the user lands in the app.
     */
    public static void handleBack(Activity activity) {
        // The leaving activity is not finished here, so the caller still closes it.
        if (activity.isTaskRoot()) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }

    public static void onResultPageExit(Activity activity) {
        handleBack(activity);
    }

    public static void flush(Activity activity) {
        handleBack(activity);
    }

    /**
     * @return the time as "yyyy-MM-dd HH:mm"
     */
    public static String formatTimestamp(long time) {
        // A new formatter is made per call, in the device's locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * @return a minute of the day on the 12-hour clock, e.g. 750 as "12:30" and 780 as "1:00"
     */
    public static String formatMinuteOfDay(int minuteOfDay) {
        // 0 gives 12:00. 750 gives hour 12 % 12 = 0, shown as 12, with minute 30. No AM or PM is
        // added, so 30 and 750 both read "12:30".
        int hour = (minuteOfDay / 60) % 12;
        return String.format(Locale.US, "%d:%02d", hour == 0 ? 12 : hour, minuteOfDay % 60);
    }
}
