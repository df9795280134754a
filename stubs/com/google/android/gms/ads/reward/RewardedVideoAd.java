// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward.RewardedVideoAd): the app-wide rewarded
// video. Every load answers no fill through onRewardedVideoAdFailedToLoad, on the main thread, so it is
// never loaded and show() shows nothing.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * adUnitId is ignored here; Google's loads from that ad unit.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        final RewardedVideoAdListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("Ads", "rewarded video is not loaded");
    }
}
