// Stand-in for AppLovin (com.applovin.adview.AppLovinInterstitialAdDialog): shows a loaded interstitial ad.
// The stand-in never loads an ad, so it is never handed one to render and its listeners never hear anything.
package com.applovin.adview;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    /**
     * Only logs here; the real dialog shows the ad and calls its listeners.
     */
    public void showAndRender(AppLovinAd ad) {
        Log.w("AppLovinSdk", "no renderable ad: " + ad);
    }
}
