/*
 * Restores the persisted debug flag into LogSwitch at process start.
 */
package cz.cr.device;

import android.app.Application;

/**
 * Early set-up of the utility layer, run first in Application.onCreate of every process.
 */
public class AppSetup {

    /**
     * Turns the debug logs back on when debug mode was enabled on an earlier run.
     */
    public static void init(Application application) {
        LogSwitch.setDebug(PrefStore.getBoolean("debug_mode_enabled", false));
    }
}
