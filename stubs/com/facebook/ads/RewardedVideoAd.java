// Stand-in for Facebook Audience Network (com.facebook.ads.RewardedVideoAd). Every load answers no fill
// (LoadAdConfig); with no ad loaded, show() shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class RewardedVideoAd extends PlacementAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        Log.w("AudienceNetwork", "rewarded video " + getPlacementId() + " has no loaded ad to show");
        return false;
    }
}
