// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAd). Every load answers no fill
// (LoadAdConfig); with no ad loaded, show() shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd extends PlacementAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        Log.w("AudienceNetwork", "interstitial " + getPlacementId() + " has no loaded ad to show");
        return false;
    }
}
