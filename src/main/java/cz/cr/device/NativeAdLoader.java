/*
 * Shows one placement's ad through AdManager.showBanner and keeps the ad the load callback
 * delivers, so a page can hand it to NativeAdManager.release later.
 */
package cz.cr.device;

import android.view.ViewGroup;

/**
 * A page's native ad of one placement: it goes into the page's container once loaded.
 */
public class NativeAdLoader {
    private final String placement;
    private AdWrapper ad;

    public NativeAdLoader(String placement) {
        this.placement = placement;
    }

    public void show(ViewGroup container, AdFormat format) {
        AdManager.getInstance().showBanner(container, format, placement, new AdListener() {
            @Override
            public void onAdLoaded(AdWrapper loaded, boolean fromCache) {
                // Each load overwrites the previous reference, whether the ad is fresh or from
                // cache.
                ad = loaded;
            }
        });
    }

    /**
     * @return the ad shown, or null while none has loaded
     */
    public AdWrapper getAd() {
        return ad;
    }
}
