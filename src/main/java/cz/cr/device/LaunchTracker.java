/*
 * Counts process starts: each init call raises "launch_count" in PrefStore and logs App_Launch
 * with the new value, so the first launch logs "1".
 */
package cz.cr.device;

import android.app.Application;

import com.teltenor.cleaner.util.EventTracker;

/**
 * Counts the app's launches (process starts) and logs each one.
 */
public class LaunchTracker {

    private static final LaunchTracker INSTANCE = new LaunchTracker();

    public static LaunchTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        int count = PrefStore.getInt("launch_count", 0) + 1;
        PrefStore.putInt("launch_count", count);
        EventTracker.logEvent("App_Launch", String.valueOf(count));
    }
}
