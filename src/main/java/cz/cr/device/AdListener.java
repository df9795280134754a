/*
 * Callbacks for a requested placement, each with an empty default so a subclass overrides only the
 * events it needs. AdManager subclasses it to put loaded banners into containers.
 */
package cz.cr.device;

import com.teltenor.adlibrary.internal.bean.AdConfig;

/**
 * What the app hears of a placement it asked for. A placement that gets no ad calls nothing.
 */
public abstract class AdListener {

    /**
     * @param fromCache true when the ad was already loaded and comes from the cache, false when it
     *                  was just filled by a request
     */
    public void onAdLoaded(AdWrapper ad, boolean fromCache) {
    }

    public void onAdShown(AdConfig.AdUnit unit) {
    }

    public void onAdClosed(AdConfig.AdUnit unit) {
    }
}
