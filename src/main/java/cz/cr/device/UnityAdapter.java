/*
 * Bridges Unity Ads to the app's AdNetworkAdapter. Interstitials load through UnityAds.load and
 * report shows through one global listener added in the constructor. Banners load into the
 * foreground activity, with a banner listener set on each load. shownCallbacks links the two
 * interstitial halves: a load stores the callback by placement, and the start and finish events
 * look it up. Each adapter instance adds its own global listener and keeps its own map.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns Unity Ads events into AdCallback calls. Unity reports shows for all placements to one
 * listener, so each loaded placement's callback is kept until its ad finishes.
 */
public class UnityAdapter extends AdNetworkAdapter {
    /**
     * Holds one callback per placement, so a second load of the same placement replaces the
     * earlier callback.
     */
    private final Map<String, AdCallback> shownCallbacks = new HashMap<>();

    public UnityAdapter() {
        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsStart(String placementId) {
                // get, not remove: the entry has to stay for the finish event.
                AdCallback callback = shownCallbacks.get(placementId);
                if (callback != null) {
                    callback.onImpression();
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                // remove makes the finish report once per load; a finish for a placement not
                // loaded here is ignored.
                AdCallback callback = shownCallbacks.remove(placementId);
                if (callback != null) {
                    // Only COMPLETED reports onCompleted; SKIPPED and ERROR go straight to
                    // onClosed, which every finish gets.
                    if (result == UnityAds.FinishState.COMPLETED) {
                        callback.onCompleted();
                    }
                    callback.onClosed();
                }
            }
        });
    }

    @Override
    public void loadInterstitial(Context context, String placementId, final AdCallback callback) {
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String loadedId) {
                // Stored before onLoaded, so a show started from inside onLoaded still finds its
                // callback.
                shownCallbacks.put(loadedId, callback);
                callback.onLoaded(new UnityInterstitialAd(loadedId));
            }

            @Override
            public void onUnityAdsFailedToLoad(String failedId) {
                // The failure always carries code -1 and the text "no fill", whatever the cause.
                callback.onFailed(new AdErrorInfo(-1, "no fill"));
            }
        });
    }

    /**
     * Unity banners load into an activity, so the one in the foreground is used.
     */
    @Override
    public void loadBanner(Context context, String placementId, AdFormat adFormat, final AdCallback callback) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onFailed(new AdErrorInfo(-1, "no activity for a banner"));
            return;
        }
        // setBannerListener replaces the one global banner listener, so with two banner loads in
        // flight the earlier callback gets no further events.
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String loadedId, View view) {
                callback.onLoaded(new UnityBannerAd(loadedId, view));
            }

            @Override
            public void onUnityBannerShow(String shownId) {
                callback.onImpression();
            }

            @Override
            public void onUnityBannerClick(String clickedId) {
                callback.onClicked();
            }

            @Override
            public void onUnityBannerError(String message) {
                callback.onFailed(new AdErrorInfo(-1, message));
            }
        });
        // The banner view arrives later, in onUnityBannerLoaded; nothing is returned here.
        UnityBanners.loadBanner(activity, placementId);
    }
}
