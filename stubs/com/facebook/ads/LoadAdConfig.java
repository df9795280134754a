// Part of the Facebook Audience Network stand-in: what an ad's buildLoadAdConfig().withAdListener(l).build()
// hands to its loadAd (in the SDK one builder and config type per kind of ad). The load answers no fill
// through the listener's onError, on the main thread, as the SDK does.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdConfig<L extends AdListener> {
    private L listener;

    LoadAdConfig() {
    }

    public LoadAdConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }

    void answerNoFill(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
