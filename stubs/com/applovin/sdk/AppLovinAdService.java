// Stand-in for AppLovin (com.applovin.sdk.AppLovinAdService). Every load answers no fill through the load
// listener's failedToReceiveAd, on the main thread, as the SDK does.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    AppLovinAdService() {
    }

    /**
     * Ignores zoneId; AppLovin loads that zone's next ad.
     */
    public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            }
        });
    }
}
