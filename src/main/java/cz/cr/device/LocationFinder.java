/*
 * Base for position lookups. A subclass implements start() and reports through the listener's
 * found, error or timeout callback, passing itself as the source, so the listener should be set
 * before start().
 */
package cz.cr.device;

/**
 * Finds the device's position and reports it to its listener.
 */
public abstract class LocationFinder {

    public interface Listener {
        void onLocationFound(LocationFinder source, LocationInfo locationInfo);

        void onLocationError(LocationFinder source);

        void onLocationTimeout(LocationFinder source);
    }

    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Looks the position up; the result goes to the listener.
     */
    public abstract void start();
}
