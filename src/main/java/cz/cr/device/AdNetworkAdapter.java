/*
 * Base class for an ad network. Every load method fails at once by default, so a subclass
 * overrides only the formats it serves.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.Context;

/**
 * One ad network. A kind of ad the network does not serve fails at once, so a placement moves on
 * to its next unit.
 */
public abstract class AdNetworkAdapter {

    public void loadBanner(Context context, String adUnitId, AdFormat adFormat, AdCallback callback) {
        // The failure is reported synchronously, on the caller's thread, before the method
        // returns, with code -1 for an unsupported format.
        callback.onFailed(new AdErrorInfo(-1, "banner not supported"));
    }

    public void loadNative(Context context, String adUnitId, AdFormat adFormat, NativeAdType nativeAdType, AdConfig config, AdCallback callback) {
        callback.onFailed(new AdErrorInfo(-1, "native not supported"));
    }

    public void loadInterstitial(Context context, String adUnitId, AdCallback callback) {
        callback.onFailed(new AdErrorInfo(-1, "interstitial not supported"));
    }

    public void loadRewardedVideo(Activity activity, String adUnitId, AdCallback callback) {
        callback.onFailed(new AdErrorInfo(-1, "rewarded video not supported"));
    }
}
