/*
 * Wraps a loaded AppLovin rewarded video and shows it only while the SDK reports it ready. Expiry
 * also tracks that readiness.
 */
package cz.cr.device;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;

/**
 * A loaded AppLovin rewarded video, shown over an activity; its events go to the adapter's listener.
 */
public class AppLovinRewardedWrapper extends BaseAdInstance {
    private final AppLovinIncentivizedInterstitial ad;
    private final AppLovinAdapter.AppLovinListener listener;

    public AppLovinRewardedWrapper(AppLovinIncentivizedInterstitial ad, AppLovinAdapter.AppLovinListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void show() {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            showIn(activity);
        }
    }

    @Override
    public void showIn(Activity activity) {
        if (ad.isAdReadyToDisplay()) {
            shown = true;
            // The same listener is passed for all four of the SDK's callback kinds.
            ad.show(activity, listener, listener, listener, listener);
        }
    }

    @Override
    public boolean isExpired() {
        // The ad expires after one show or as soon as the SDK reports it no longer ready, for
        // example once it has gone stale.
        return shown || !ad.isAdReadyToDisplay();
    }

    @Override
    public String getNetworkName() {
        return "applovin";
    }
}
