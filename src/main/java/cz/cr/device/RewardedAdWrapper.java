/*
 * Wraps an AdMob RewardedVideoAd together with its unit id, which also serves as the placement.
 */
package cz.cr.device;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * A loaded AdMob rewarded video.
 */
public class RewardedAdWrapper extends BaseAdInstance {
    private final RewardedVideoAd ad;
    private final String adUnitId;

    public RewardedAdWrapper(RewardedVideoAd ad, String adUnitId) {
        this.ad = ad;
        this.adUnitId = adUnitId;
    }

    @Override
    public void show() {
        // Only a loaded ad is shown, and it is marked shown first. Once it is shown, isExpired
        // stays true.
        if (ad.isLoaded()) {
            shown = true;
            ad.show();
        }
    }

    @Override
    public boolean isExpired() {
        return shown || !ad.isLoaded();
    }

    @Override
    public String getPlacement() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }
}
