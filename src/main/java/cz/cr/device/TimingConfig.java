/*
 * Holds one fixed delay; getDelay always returns 2000 ms.
 */
package cz.cr.device;

/**
 * Timing of the service's periodic checks.
 */
public class TimingConfig {

    /**
     * @return how long after an alarm the push and overheat checks run, in ms
     */
    public static long getDelay() {
        return 2000;
    }
}
