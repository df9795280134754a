// Stand-in for Unity Ads 3.x (com.unity3d.ads.IUnityAdsListener): show events of every placement.
package com.unity3d.ads;

/**
 * Lacks the 3.x onUnityAdsReady and onUnityAdsError callbacks.
 */
public interface IUnityAdsListener {
    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);
}
