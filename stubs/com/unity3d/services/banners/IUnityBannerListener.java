// Stand-in for Unity Ads 3.x banners (com.unity3d.services.banners.IUnityBannerListener).
package com.unity3d.services.banners;

import android.view.View;

/**
 * Lacks the SDK's onUnityBannerUnloaded and onUnityBannerHide.
 */
public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerError(String message);
}
