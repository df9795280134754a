// Stand-in for AppLovin (com.applovin.adview.AppLovinInterstitialAd): makes the dialog an interstitial ad is shown in.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        // Ignores sdk and context, unlike AppLovin's.
        return new AppLovinInterstitialAdDialog();
    }
}
