// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd): a native ad with media. It never
// loads (NativeAdBase), so its creative type stays unknown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public AdCreativeType getAdCreativeType() {
        return AdCreativeType.UNKNOWN;
    }

    /**
     * Both do nothing here; Audience Network makes clickableViews open the ad.
     */
    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
    }

    public enum AdCreativeType {
        IMAGE,
        UNKNOWN
    }
}
