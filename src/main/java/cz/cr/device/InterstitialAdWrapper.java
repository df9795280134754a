/*
 * Wraps an AdMob interstitial so that it shows at most once. show() acts only on a loaded ad and
 * marks it shown. isExpired is then true, as it is whenever the ad is not loaded.
 */
package cz.cr.device;

import com.google.android.gms.ads.InterstitialAd;

/**
 * A loaded AdMob interstitial.
 */
public class InterstitialAdWrapper extends BaseAdInstance {
    private final InterstitialAd ad;

    public InterstitialAdWrapper(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void show() {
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
        return ad.getAdUnitId();
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }
}
