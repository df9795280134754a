/*
 * Follows every activity of the application once init() registers it. Starts and stops are counted
 * to notify ForegroundListeners when the app enters or leaves the foreground. The name of the last
 * resumed activity is kept. The pop-up switches are read from PrefStore on each call.
 */
package com.teltenor.cleaner.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cz.cr.device.PrefStore;

/**
 * Tells when the app comes to the foreground or leaves it (from the started activities), names
 * the activity on top, and holds the switches of the install / uninstall pop-ups.
 */
public class ScanSwitchManager implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Listener for changes of the switches.
     */
    public interface ConfigListener {
    }

    /**
     * Created eagerly, so getInstance and from(Context) always return this one object, and from
     * ignores its context.
     */
    private static final ScanSwitchManager instance = new ScanSwitchManager();

    private final List<ForegroundListener> foregroundListeners = new ArrayList<>();
    /**
     * The number of activities started and not yet stopped. The app is in the foreground while
     * this is above 0.
     */
    private int startedCount = 0;
    private String topActivityName = "";

    public static ScanSwitchManager getInstance() {
        return instance;
    }

    public static ScanSwitchManager from(Context context) {
        return getInstance();
    }

    /**
     * Starts following the application's activities.
     */
    public static void init(Application application) {
        // Call once, since a second registration would count each start and stop twice and break
        // the count.
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    public void addListener(ForegroundListener listener) {
        // Listeners are kept for the life of the process. None is ever removed, and adding one
        // twice calls it twice.
        foregroundListeners.add(listener);
    }

    /**
     * Nothing adds a ConfigListener, so there is none to remove.
     */
    public void removeListener(ConfigListener listener) {
    }

    /**
     * @return the class name of the activity last resumed, or "" before any
     */
    public String getTopActivityName() {
        return topActivityName;
    }

    /**
     * Whether an app install or uninstall may show its junk pop-up ("switch_add_package").
     */
    public boolean isAddPackageEnabled() {
        // An unset switch counts as on.
        return PrefStore.getBoolean("switch_add_package", true);
    }

    /**
     * Whether the pop-up on an uninstall is switched off ("switch_uninstall_suppressed").
     */
    public boolean isUninstallSuppressed() {
        // An unset switch counts as not suppressed.
        return PrefStore.getBoolean("switch_uninstall_suppressed", false);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 notifies, so opening a second activity over the first does not
        // notify again.
        if (startedCount == 1) {
            for (ForegroundListener listener : foregroundListeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Notifies only when the last started activity stops.
        if (startedCount == 0) {
            for (ForegroundListener listener : foregroundListeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on resume and never cleared on pause, so it keeps naming the last activity after the
        // app goes to the background.
        topActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
