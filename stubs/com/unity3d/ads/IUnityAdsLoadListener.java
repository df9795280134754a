// Stand-in for Unity Ads 3.x (com.unity3d.ads.IUnityAdsLoadListener): the result of one placement's load.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId);
}
