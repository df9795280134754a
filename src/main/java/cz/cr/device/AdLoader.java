/*
 * Thin facade over AdCache and AdManager. It lets pages preload placements and show banners
 * through a single entry point.
 */
package cz.cr.device;

import android.view.ViewGroup;

/**
 * Preloads placements and shows banners for pages.
 */
public class AdLoader {
    private static final AdLoader instance = new AdLoader();

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        return instance;
    }

    /**
     * This goes straight to AdCache and does not add the placement to AdManager's set, so
     * hasCachedAd and showCachedAd never see ads preloaded here.
     */
    public void preload(String placement, AdFormat format) {
        AdCache.getInstance().preload(placement, format);
    }

    /**
     * @param fadeIn its only caller passes false: the banner appears at once
     */
    public void showBanner(ViewGroup container, AdFormat format, String placement, boolean fadeIn) {
        // The null listener means the caller hears nothing when the banner lands.
        AdManager.getInstance().showBanner(container, format, placement, null);
    }
}
