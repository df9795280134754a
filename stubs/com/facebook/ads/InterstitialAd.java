// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAd). Every load answers no fill
// (LoadAdConfig); with no ad loaded, show() shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<InterstitialAdListener> config) {
        config.answerNoFill(this);
    }

    public boolean show() {
        Log.w("AudienceNetwork", "interstitial " + placementId + " has no loaded ad to show");
        return false;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
