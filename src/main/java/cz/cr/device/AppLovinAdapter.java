/*
 * Adapts AppLovin interstitial, rewarded and banner loading to AdNetworkAdapter. Each load method
 * subclasses AppLovinListener only to override adReceived, which wraps the result and passes it to
 * callback.onLoaded. The same listener object is handed to the wrapper or set on the view, so
 * later display, click, reward and playback events reach the same callback.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Map;

public class AppLovinAdapter extends AdNetworkAdapter {
    /**
     * Maps the codes listed here to text and formats any other code as its number. For example,
     * -999 becomes "error code:-999".
     */
    private static String errorMessage(int errorCode) {
        switch (errorCode) {
        case -1:
            return "invalid zone";
        case -102:
            return "fetch timeout";
        case AppLovinErrorCodes.NO_FILL:
            return "no fill";
        case -300:
            return "no ad preloaded";
        }

        return "error code:" + errorCode;
    }

    @Override
    public void loadInterstitial(Context context, String adUnitId, final AdCallback callback) {
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(adUnitId, new AppLovinListener(callback) {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Here this is the anonymous listener. It is given to the wrapper so that events
                // during display report to the same callback.
                callback.onLoaded(new AppLovinAdWrapper(appLovinAd, this));
            }
        });
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adUnitId, final AdCallback callback) {
        // preload only fetches the ad. adReceived wraps the incentivized interstitial object
        // itself, not the received AppLovinAd.
        final AppLovinIncentivizedInterstitial rewardedInterstitial = AppLovinIncentivizedInterstitial.create(adUnitId, AppLovinSdk.getInstance(activity));

        rewardedInterstitial.preload(new AppLovinListener(callback) {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                callback.onLoaded(new AppLovinRewardedWrapper(rewardedInterstitial, this));
            }
        });
    }

    @Override
    public void loadBanner(Context context, String adUnitId, AdFormat format, final AdCallback callback) {
        // type is 1 for BANNER and SMART_BANNER and 0 for every other format, which gets an MREC.
        final int type;
        final AppLovinAdView adView;
        if (format.equals(AdFormat.SMART_BANNER) || format.equals(AdFormat.BANNER)) {
            type = 1;
        } else {
            type = 0;
        }

        adView = new AppLovinAdView(type != 0 ? AppLovinAdSize.BANNER : AppLovinAdSize.MREC, adUnitId, context);
        if (type != 0) {
            // Banners stretch to the parent's width and are 90 dp tall on tablets, 50 dp
            // otherwise. The MREC uses the SDK's fixed width and height converted to pixels.
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, AppLovinSdkUtils.isTablet(context) ? 90 : 50)));
        } else {
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getWidth()),
                    AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getHeight())));
        }

        AppLovinListener listener = new AppLovinListener(callback) {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                callback.onLoaded(new NativeAdWrapper(adView, appLovinAd, "applovin", adUnitId));
            }
        };

        // A single listener takes load, click and display events. All three are attached before
        // loadNextAd starts the request.
        adView.setAdLoadListener(listener);
        adView.setAdClickListener(listener);
        adView.setAdDisplayListener(listener);
        adView.loadNextAd();
    }

    /**
     * Implements all five AppLovin listener interfaces so one object can serve any ad type. Events
     * with no AdCallback counterpart are left empty.
     */
    public static class AppLovinListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
        protected AdCallback callback;

        public AppLovinListener(AdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            // Reported as completed whatever percentViewed or fullyWatched say.
            callback.onCompleted();
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            // Over-quota, rejected and failed-validation rewards produce no callback, so only a
            // verified reward reaches onRewarded.
            callback.onRewarded();
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {

        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            callback.onFailed(new AdErrorInfo(errorCode, errorMessage(errorCode)));
        }

        /**
         * Empty here. Each load method overrides it to deliver its own wrapper.
         */
        @Override
        public void adReceived(AppLovinAd appLovinAd) {

        }

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            callback.onImpression();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            callback.onClosed();
        }

        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            callback.onClicked();
        }
    }
}
