// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAdBase): the common part of native ads.
// Every load answers no fill (LoadAdConfig), so the ad never has assets.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase extends PlacementAd<NativeAdListener> {

    public NativeAdBase(Context context, String placementId) {
        super(placementId);
    }

    public void unregisterView() {
    }

    public Image getAdCoverImage() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public abstract static class Image {
        public abstract int getHeight();
    }
}
