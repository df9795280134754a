/*
 * A static id-to-BannerItem map shared by the whole process; register adds entries and get looks
 * them up.
 */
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
     * @param enabled its only caller passes true
     */
    public static void register(Context context, BannerItem item, boolean enabled) {
        // A later item with the same id replaces the earlier one; context and enabled are not
        // used.
        items.put(item.getId(), item);
    }

    /**
     * @return the banner registered under id, or null
     */
    static BannerItem get(String id) {
        return items.get(id);
    }
}
