package cz.cr.device;

import android.view.View;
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

    public void show(final ViewGroup container, AdFormat format) {
        ActivityTracker.getInstance().load(placement, format, new AdListener() {
            @Override
            public void onAdLoaded(AdWrapper loaded, boolean fromCache) {
                View view = ((AdInstance) loaded).getView();
                if (view == null) {
                    return;
                }
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ad = loaded;
                container.removeAllViews();
                container.addView(view);
                container.setVisibility(View.VISIBLE);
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
