// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd): a native ad with media.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    /** Set by a filled load; this stand-in never fills. */
    AdCreativeType creativeType = AdCreativeType.UNKNOWN;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public AdCreativeType getAdCreativeType() {
        return creativeType;
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        registeredView = view;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        registeredView = view;
    }

    public enum AdCreativeType {
        IMAGE,
        UNKNOWN
    }
}
