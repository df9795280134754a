// Stand-in for Facebook Audience Network (com.facebook.ads.RewardedVideoAd). Every load answers no fill
// (LoadAdConfig); with no ad loaded, show() shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig<RewardedVideoAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<RewardedVideoAdListener> config) {
        config.answerNoFill(this);
    }

    public boolean show() {
        Log.w("AudienceNetwork", "rewarded video " + placementId + " has no loaded ad to show");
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
