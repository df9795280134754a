/*
 * Adapts IronSource demand-only ads to AdCallback. Both load methods store the caller's callback
 * under the instance id before asking IronSourceBridge to load; the rewarded one also marks the id
 * as rewarded. The single listener set in the constructor routes every event back by id. A ready
 * ad is wrapped as rewarded or interstitial, and a load failure or close removes the id from both
 * collections, ending that load's lifecycle.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Turns IronSource demand-only ("isdl") events into AdCallback calls. IronSourceBridge reports all
 * instances to one listener, so each instance's callback is kept by its instance id.
 */
public class IsdlAdapter extends AdNetworkAdapter {
    private final Map<String, AdCallback> callbacks = new HashMap<>();
    private final Set<String> rewardedIds = new HashSet<>();

    public IsdlAdapter() {
        IronSourceBridge.setListener(new IronSourceBridge.Listener() {
            @Override
            public void onAdReady(String instanceId) {
                // The rewarded set chooses the wrapper type, which is why loadRewardedVideo adds
                // the id before loading.
                callbacks.get(instanceId).onLoaded(rewardedIds.contains(instanceId)
                        ? new IronSourceRewardedAd(instanceId, true)
                        : new IronSourceInterstitialAd(instanceId, true));
            }

            @Override
            public void onAdLoadFailed(String instanceId, int errorCode, String errorMessage) {
                // Cleared on failure so that a later interstitial load with the same id is not
                // taken for rewarded.
                rewardedIds.remove(instanceId);
                callbacks.remove(instanceId).onFailed(new AdErrorInfo(errorCode, errorMessage));
            }

            @Override
            public void onAdOpened(String instanceId) {
                callbacks.get(instanceId).onImpression();
            }

            @Override
            public void onAdClicked(String instanceId) {
                callbacks.get(instanceId).onClicked();
            }

            @Override
            public void onAdClosed(String instanceId) {
                rewardedIds.remove(instanceId);
                callbacks.remove(instanceId).onClosed();
            }

            @Override
            public void onAdRewarded(String instanceId) {
                callbacks.get(instanceId).onRewarded();
            }
        });
    }

    @Override
    public void loadInterstitial(Context context, String instanceId, AdCallback callback) {
        callbacks.put(instanceId, callback);
        IronSourceBridge.loadIsdl(instanceId);
    }

    @Override
    public void loadRewardedVideo(Activity activity, String instanceId, AdCallback callback) {
        // Loading the same id again replaces its earlier callback, so only the latest caller hears
        // the result.
        callbacks.put(instanceId, callback);
        rewardedIds.add(instanceId);
        IronSourceBridge.loadIsdlRewarded(instanceId);
    }
}
