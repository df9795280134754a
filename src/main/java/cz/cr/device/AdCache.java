/*
 * Keeps at most one loaded ad per placement in a plain HashMap. ActivityTracker fills it when an
 * ad arrives with nobody waiting or without a view, and reads it back in load and getAd; expiry is
 * checked only when an ad is read.
 */
package cz.cr.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Loaded ads waiting to be taken, one per placement. An ad that has been shown or can no longer
 * be shown leaves the cache when next asked for.
 */
public class AdCache {
    private static final AdCache instance = new AdCache();

    private final Map<String, AdInstance> ads = new HashMap<>();

    private AdCache() {
    }

    public static AdCache getInstance() {
        return instance;
    }

    /**
     * Requests the placement unless a loaded ad of it is already waiting here.
     */
    public void preload(String placement, AdFormat format) {
        // Takes the normal request path with no listener, so the fill lands in this cache.
        ActivityTracker.getInstance().load(placement, format, null);
    }

    AdInstance get(String placement) {
        AdInstance ad = ads.get(placement);
        // An expired ad is removed when read and reported as absent.
        if (ad != null && ad.isExpired()) {
            ads.remove(placement);
            return null;
        }
        return ad;
    }

    void put(String placement, AdInstance ad) {
        // A new ad replaces any ad already kept for the placement.
        ads.put(placement, ad);
    }

    AdInstance remove(String placement) {
        return ads.remove(placement);
    }
}
