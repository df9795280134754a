// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAdBase): the common part of native ads.
// Every load answers no fill through the listener's onError, on the main thread, as the SDK does, so the
// ad's assets stay empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private boolean destroyed;
    /** Assets a filled load would set; this stand-in never fills. */
    String bodyText;
    String socialContext;
    String advertiserName;
    String callToAction;
    String sponsoredTranslation;
    Image coverImage;
    /** The view registered for interaction, until unregisterView. */
    View registeredView;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        final NativeAdListener listener = config.listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NativeAdBase.this, AdError.NO_FILL);
            }
        });
    }

    public void unregisterView() {
        registeredView = null;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public boolean hasCallToAction() {
        return callToAction != null;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getSponsoredTranslation() {
        return sponsoredTranslation;
    }

    @Override
    public void destroy() {
        destroyed = true;
        registeredView = null;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public static class Image {
        private final int height;

        Image(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
