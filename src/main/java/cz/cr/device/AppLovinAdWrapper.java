/*
 * Wraps a loaded AppLovin interstitial. show finds the current activity, and showIn builds a fresh
 * dialog with the adapter's listener for display, click and video events.
 */
package cz.cr.device;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * A loaded AppLovin interstitial, shown over an activity; its events go to the adapter's listener.
 */
public class AppLovinAdWrapper extends BaseAdInstance {
    private final AppLovinAd ad;
    private final AppLovinAdapter.AppLovinListener listener;

    public AppLovinAdWrapper(AppLovinAd ad, AppLovinAdapter.AppLovinListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void show() {
        // If no activity is current, nothing happens and shown stays false.
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            showIn(activity);
        }
    }

    @Override
    public void showIn(Activity activity) {
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        dialog.setAdDisplayListener(listener);
        dialog.setAdClickListener(listener);
        dialog.setAdVideoPlaybackListener(listener);
        // shown is set before rendering, so the ad counts as used even if rendering then fails.
        shown = true;
        dialog.showAndRender(ad);
    }

    @Override
    public String getNetworkName() {
        return "applovin";
    }
}
