// Stand-in for Unity Ads 3.x (com.unity3d.ads.UnityAds). Every load answers no fill through the load
// listener's onUnityAdsFailedToLoad, on the main thread, so no placement is ever ready and show() shows nothing.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
    private UnityAds() {
    }

    /**
     * The stand-in never shows an ad, so the listener never hears of one.
     */
    public static void addListener(IUnityAdsListener listener) {
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsFailedToLoad(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        Log.w("UnityAds", "placement " + placementId + " is not ready");
    }

    /**
     * Only COMPLETED; the SDK's enum also has ERROR and SKIPPED.
     */
    public enum FinishState {
        COMPLETED
    }
}
