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

    public void preload(String placement, AdFormat format) {
        AdCache.getInstance().preload(placement, format);
    }

    /**
     * @param fadeIn whether a banner fades in when it arrives
     */
    public void showBanner(final ViewGroup container, AdFormat format, String placement, boolean fadeIn) {
        Runnable onShown = null;
        if (fadeIn) {
            onShown = new Runnable() {
                @Override
                public void run() {
                    container.setAlpha(0f);
                    container.animate().alpha(1f).setDuration(300).start();
                }
            };
        }
        AdManager.getInstance().showBanner(container, format, placement, onShown, null);
    }
}
