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
                AdCallback callback = callbacks.get(instanceId);
                if (callback != null) {
                    callback.onLoaded(rewardedIds.contains(instanceId)
                            ? new IronSourceRewardedAd(instanceId, true)
                            : new IronSourceInterstitialAd(instanceId, true));
                }
            }

            @Override
            public void onAdLoadFailed(String instanceId, int errorCode, String errorMessage) {
                AdCallback callback = callbacks.remove(instanceId);
                rewardedIds.remove(instanceId);
                if (callback != null) {
                    callback.onFailed(new AdErrorInfo(errorCode, errorMessage));
                }
            }

            @Override
            public void onAdOpened(String instanceId) {
                AdCallback callback = callbacks.get(instanceId);
                if (callback != null) {
                    callback.onImpression();
                }
            }

            @Override
            public void onAdClicked(String instanceId) {
                AdCallback callback = callbacks.get(instanceId);
                if (callback != null) {
                    callback.onClicked();
                }
            }

            @Override
            public void onAdClosed(String instanceId) {
                AdCallback callback = callbacks.remove(instanceId);
                rewardedIds.remove(instanceId);
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onAdRewarded(String instanceId) {
                AdCallback callback = callbacks.get(instanceId);
                if (callback != null) {
                    callback.onRewarded();
                }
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
        callbacks.put(instanceId, callback);
        rewardedIds.add(instanceId);
        IronSourceBridge.loadIsdlRewarded(instanceId);
    }
}
