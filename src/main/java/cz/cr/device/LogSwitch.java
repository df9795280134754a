/*
 * A process-wide static flag, false until setDebug changes it; loggers read it through isDebug.
 */
package cz.cr.device;

/**
 * Switch for the debug output of the app's loggers. Errors and warnings are always logged.
 */
public class LogSwitch {

    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }
}
