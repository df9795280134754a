package cz.cr.device;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Banners registered by id; ActivityTracker.showBanner shows them.
 */
public class BannerRegistry {
    private static final Map<String, BannerItem> items = new HashMap<>();

    private BannerRegistry() {
    }

    /**
     * @param enabled false takes a banner registered under the item's id out of use
     */
    public static void register(Context context, BannerItem item, boolean enabled) {
        if (enabled) {
            items.put(item.getId(), item);
        } else {
            items.remove(item.getId());
        }
    }

    /**
     * @return the banner registered under id, or null
     */
    static BannerItem get(String id) {
        return items.get(id);
    }
}
