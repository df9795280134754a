// Stand-in for Unity Ads 3.x banners (com.unity3d.services.banners.UnityBanners). Every banner load answers
// no fill through the banner listener's onUnityBannerError, on the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityBanners {
    private static IUnityBannerListener bannerListener;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    public static void loadBanner(Activity activity, final String placementId) {
        final IUnityBannerListener listener = bannerListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityBannerError("No fill for placement " + placementId);
            }
        });
    }
}
