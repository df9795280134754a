/*
 * Entry point for preloading placements and placing banners. loadAd records each placement in an
 * ordered set before preloading it through AdCache. hasCachedAd and showCachedAd then search that
 * set, in insertion order, for a cached ad that has no view, meaning a full-screen one. showBanner
 * asks ActivityTracker to load a placement and swaps every loaded view into the given container.
 */
package cz.cr.device;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Preloads placements for later and puts banners into containers.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    /** Placements preloaded through loadAd, whose ads showCachedAd may show. */
    private final Set<String> placements = new LinkedHashSet<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        // This only means ActivityTracker holds a context; it does not check any network.
        return ActivityTracker.getInstance().getContext() != null;
    }

    public void loadAd(String placement, AdFormat format) {
        // The set ignores duplicates, and the placement stays recorded even if the preload later
        // fails.
        placements.add(placement);
        AdCache.getInstance().preload(placement, format);
    }

    /**
     * @param onShown run each time a banner is put into the container
     */
    public void showBannerAd(ViewGroup container, AdFormat format, String placement, final Runnable onShown) {
        showBanner(container, format, placement, new AdListener() {
            @Override
            public void onAdLoaded(AdWrapper ad, boolean fromCache) {
                // The action is run without a null check, so onShown must not be null. It runs on
                // every load, including refreshes.
                onShown.run();
            }
        });
    }

    /**
     * @return whether one of the placements preloaded here holds a full-screen ad ready to show
     */
    public boolean hasCachedAd() {
        return findCachedAd() != null;
    }

    public void showCachedAd() {
        AdInstance ad = findCachedAd();
        if (ad != null) {
            ad.show();
        }
    }

    private AdInstance findCachedAd() {
        // Placements are searched in the order loadAd first saw them. For example, after
        // loadAd("a") and loadAd("b"), a ready full-screen ad for "a" wins over one for "b".
        for (String placement : placements) {
            AdInstance ad = AdCache.getInstance().get(placement);
            // A null view marks a full-screen ad. Banner and native ads are skipped here because
            // they carry a view.
            if (ad != null && ad.getView() == null) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Requests the placement and puts each banner or native ad it loads (a refresh brings a new
     * one) into the container in place of the last; then tells the listener, which may be null.
     */
    void showBanner(final ViewGroup container, AdFormat format, String placement, final AdListener listener) {
        ActivityTracker.getInstance().load(placement, format, new AdListener() {
            @Override
            public void onAdLoaded(AdWrapper ad, boolean fromCache) {
                // The cast requires every ad ActivityTracker hands back to be an AdInstance.
                View view = ((AdInstance) ad).getView();
                if (view == null) {
                    AdLogger.log("placement gave a full-screen ad, no banner to show");
                    return;
                }
                // A view that still has a parent cannot be added to another one. Detaching it
                // first also covers the same view being delivered again.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Clearing the container first means a refreshed ad replaces the previous one
                // instead of stacking below it.
                container.removeAllViews();
                container.addView(view);
                container.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAdLoaded(ad, fromCache);
                }
            }
        });
    }
}
