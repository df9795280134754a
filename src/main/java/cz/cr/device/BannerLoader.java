/*
 * Keeps one loaded banner per placement in a map filled by AdManager's load callback. A later load
 * for the same placement swaps in the new ad and hands the previous one to
 * NativeAdManager.release, and release removes the placement's entry and releases it the same way.
 */
package cz.cr.device;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Banners of short-lived screens: loaded into a container, released when the screen goes.
 */
public class BannerLoader {
    private static final BannerLoader instance = new BannerLoader();

    private final Map<String, AdWrapper> banners = new HashMap<>();

    private BannerLoader() {
    }

    public static BannerLoader getInstance() {
        return instance;
    }

    public void load(ViewGroup container, AdFormat format, final String placement) {
        AdManager.getInstance().showBanner(container, format, placement, new AdListener() {
            @Override
            public void onAdLoaded(AdWrapper ad, boolean fromCache) {
                // put returns the ad stored before; it is released unless the callback delivered
                // that same object again, which would otherwise release the ad now in use.
                AdWrapper old = banners.put(placement, ad);
                if (old != null && old != ad) {
                    NativeAdManager.getInstance().release(old);
                }
            }
        });
    }

    /**
     * Releases the placement's banner.
     *
     * @param reason why, such as AdFormat.ON_DESTROY when its screen is destroyed
     */
    public void release(String placement, AdFormat reason) {
        AdLogger.log("release banner %s (%dx%d)", placement, reason.width, reason.height);
        // remove yields null when the placement holds no banner, and that null is passed on as is.
        NativeAdManager.getInstance().release(banners.remove(placement));
    }
}
