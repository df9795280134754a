/*
 * Adds load-side operations to AdWrapper and gives three of its methods defaults: isShowing asks
 * ActivityTracker whether this is the ad with the latest open impression, isShown returns
 * isExpired, and getPlatform returns the network name.
 */
package cz.cr.device;

import android.app.Activity;
import android.view.View;

/**
 * What a network adapter hands back for a loaded ad.
 */
public interface AdInstance extends AdWrapper {
    void showIn(Activity activity);

    void destroy();

    boolean isExpired();

    void markExpired();

    String getPlacement();

    String getNetworkName();

    /**
     * The ad's view for banners and in-layout natives; null for full-screen ads.
     */
    View getView();

    void resize(int height);

    @Override
    default boolean isShowing() {
        return ActivityTracker.getInstance().isShowing(this);
    }

    @Override
    default boolean isShown() {
        return isExpired();
    }

    @Override
    default String getPlatform() {
        return getNetworkName();
    }
}
