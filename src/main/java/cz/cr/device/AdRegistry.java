/*
 * Process-wide map from ad id to loaded ad. The starting code registers an entry, and the started
 * activity looks it up by id.
 */
package cz.cr.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a loaded ad to the activity started to show it (which gets the ad's id as extra "adid").
 */
public class AdRegistry {
    private static final AdRegistry instance = new AdRegistry();

    private final Map<String, AdInstance> ads = new HashMap<>();

    private AdRegistry() {
    }

    public static AdRegistry getInstance() {
        return instance;
    }

    public void register(String id, AdInstance ad) {
        // Registering an id that already exists replaces the earlier ad.
        ads.put(id, ad);
    }

    public AdInstance get(String id) {
        // Returns null for an id that was never registered or was already removed.
        return ads.get(id);
    }

    public void remove(String id) {
        ads.remove(id);
    }
}
