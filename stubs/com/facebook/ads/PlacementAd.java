// Part of the Facebook Audience Network stand-in: what its interstitial, rewarded video and native ads share, their
// placement, their load (answered with no fill through LoadAdConfig) and their destroyed state.
package com.facebook.ads;

public abstract class PlacementAd<L extends AdListener> implements Ad {
    private final String placementId;
    private boolean destroyed;

    PlacementAd(String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig<L> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        config.answerNoFill(this);
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
