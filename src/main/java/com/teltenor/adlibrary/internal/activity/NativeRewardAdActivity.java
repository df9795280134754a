/*
 * Shows a registered rewarded native ad through FbNativeIntAdActivity.bindAd, with the layout's
 * own button colour and close-button size. The delayed runnable both grants the reward and reveals
 * the close button. So the back handler, which only checks that button, also holds the user until
 * the reward is earned.
 */
package com.teltenor.adlibrary.internal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cz.cr.device.AdConfig;
import cz.cr.device.AdRegistry;
import cz.cr.device.FacebookRewardedNativeAd;

/**
 * Shows an Audience Network native ad as a rewarded ad (FacebookRewardedNativeAd), full screen. The
 * ad comes from AdRegistry under extra "adid". Once it has been on screen for the configured
 * minimum show time the reward is earned and the close button appears.
 */
public class NativeRewardAdActivity extends Activity {
    private String adId;
    private FacebookRewardedNativeAd ad;
    private View closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adId = getIntent().getStringExtra("adid");
        ad = (FacebookRewardedNativeAd) AdRegistry.getInstance().get(adId);
        // Passing null for the colour keeps the call-to-action button as the layout defines it.
        closeButton = FbNativeIntAdActivity.bindAd(this, ad, getIntent().getStringExtra("clickable_area"), null);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Completion is reported before the button appears, so the reward is granted even
                // if the user never closes the ad.
                ad.getListener().onRewardedVideoCompleted();
                closeButton.setVisibility(View.VISIBLE);
            }
        }, AdConfig.getInstance().minShowTime * 1000L);
    }

    /**
     * Back closes the ad only once the reward is earned.
     */
    @Override
    public void onBackPressed() {
        if (closeButton.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed is reported on every destroy, whether or not the completion callback ran first.
        super.onDestroy();
        AdRegistry.getInstance().remove(adId);
        ad.getListener().onRewardedVideoClosed();
    }
}
