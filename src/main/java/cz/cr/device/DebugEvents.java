/*
 * Plain holder classes; ModeChanged carries one public flag that the poster sets.
 */
package cz.cr.device;

/**
 * EventBus events about the debug mode.
 */
public class DebugEvents {

    /**
     * Debug mode was switched on or off.
     */
    public static class ModeChanged {
        public boolean enabled;
    }
}
