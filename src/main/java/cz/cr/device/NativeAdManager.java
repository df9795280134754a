/*
 * Disposes of an ad a page no longer needs: it detaches the ad's view from any parent, destroys
 * the ad, then has ActivityTracker drop it.
 */
package cz.cr.device;

import android.view.View;
import android.view.ViewGroup;

/**
 * Disposes of ads a page is done with.
 */
public class NativeAdManager {
    private static final NativeAdManager instance = new NativeAdManager();

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        return instance;
    }

    /**
     * Takes the ad's view out of its container and destroys the ad; null is ignored.
     */
    public void release(AdWrapper ad) {
        if (ad == null) {
            return;
        }
        // Every AdWrapper passed here must also be an AdInstance; any other type throws
        // ClassCastException.
        AdInstance instance = (AdInstance) ad;
        View view = instance.getView();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        instance.destroy();
        ActivityTracker.getInstance().release(ad);
    }
}
