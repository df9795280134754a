package cz.cr.device;

/**
 * Receives the stats AppStatsLoader.queryStats read for one app.
 */
public interface AppStatsCallback {
    /**
     * @param lastUsedTime when the app was last used, in ms; 0 when unknown
     * @param spaceSize    the bytes the app takes
     */
    void onStatsLoaded(long lastUsedTime, long spaceSize);
}
