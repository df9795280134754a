/*
 * The app-side view of a loaded ad. It lets callers show the ad and query its state without
 * knowing the network.
 */
package cz.cr.device;

/**
 * A loaded ad as the app holds it: handed out by ActivityTracker (AdListener.onAdLoaded, get, getAd).
 */
public interface AdWrapper {
    /**
     * Puts the ad on screen; how and where depends on the implementing class.
     */
    void show();

    /**
     * True while the ad is on screen, from its impression to its close.
     */
    boolean isShowing();

    /**
     * True once the ad has been shown, or can no longer be shown.
     */
    boolean isShown();

    /**
     * The network that served it: "facebook", "admob", "applovin", "unity", "isdl"...
     */
    String getPlatform();
}
