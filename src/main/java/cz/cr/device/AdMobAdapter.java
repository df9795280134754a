/*
 * Loads Google Mobile Ads banner, native, interstitial and rewarded-video ads for the
 * AdNetworkAdapter contract and reports each outcome to the caller's AdCallback. Each load method
 * creates the SDK object, attaches a listener and starts an asynchronous request. On success the
 * listener wraps the loaded object in an AdWrapper subtype and passes it to callback.onLoaded.
 * AdMobListener turns the SDK's close, failure, click and impression events into the matching
 * AdCallback calls, and errorMessage turns integer error codes into text for both the callback and
 * Bugly reports. For NATIVE ads, buildNativeView inflates a layout picked from the AdFormat and
 * binds the ad's assets into it before wrapping.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

public class AdMobAdapter extends AdNetworkAdapter {
    // admob rectangle size
    private AdSize rectangleSize = new AdSize(330, 250);

    /**
     * The size and unit id are set before loadAd is called. The anonymous AdMobListener overrides
     * only onAdLoaded, so failures, clicks, impressions and closes still reach the callback
     * through the base listener.
     */
    @Override
    public void loadBanner(Context context, final String adUnitId, final AdFormat adFormat, final AdCallback callback) {
        final AdView adView = new AdView(context);
        AdRequest.Builder builder = new AdRequest.Builder();

        adView.setAdSize(toAdSize(adFormat));
        adView.setAdUnitId(adUnitId);

        adView.setAdListener(new AdMobListener(callback) {
            @Override
            public void onAdLoaded() {
                // A banner has no separate native ad object, so the loaded AdView itself is the
                // wrapped view and null fills the ad slot.
                NativeAdWrapper nativeWrapper = new NativeAdWrapper(adView, null, "admob", adUnitId);
                callback.onLoaded(nativeWrapper);
            }
        });

        adView.loadAd(builder.build());
    }

    /**
     * Requests a unified native ad. A single AdMobListener is shared by the loader, which reports
     * failures and events through it, and by the NATIVE_INT wrapper, so both report to the same
     * callback.
     */
    @Override
    public void loadNative(final Context context, final String adUnitId, final AdFormat adFormat, final NativeAdType nativeAdType, final AdConfig config, final AdCallback callback) {
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, adUnitId);
        final AdMobListener listener = new AdMobListener(callback);
        // The AdChoices icon defaults to the top-right corner and moves to top-left only for the
        // transparent rectangle. A null adFormat keeps the default.
        int placement = NativeAdOptions.ADCHOICES_TOP_RIGHT;

        if (adFormat != null && adFormat.equals(AdFormat.TRANSPARENT_RECTANGLE)) {
            placement = NativeAdOptions.ADCHOICES_TOP_LEFT;
        }
        loaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(placement).build());

        loaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Stays null for any NativeAdType other than NATIVE and NATIVE_INT, and that null
                // is still passed to onLoaded.
                AdWrapper adWrapper = null;

                if (nativeAdType == NativeAdType.NATIVE) {
                    UnifiedNativeAdView adView = buildNativeView(context, unifiedNativeAd, adFormat);
                    adWrapper = new NativeAdWrapper(adView, unifiedNativeAd, "admob", adUnitId);
                } else if (nativeAdType == NativeAdType.NATIVE_INT) {
                    // NATIVE_INT builds no view here. The wrapper gets the raw ad, the config and
                    // the shared listener.
                    NativeIntAdWrapper nativeIntWrapper = new NativeIntAdWrapper(adUnitId, unifiedNativeAd, config);
                    nativeIntWrapper.setListener(listener);
                    adWrapper = nativeIntWrapper;
                }

                callback.onLoaded(adWrapper);
            }
        });

        // Registering the same listener makes load failures arrive at callback.onFailed with the
        // SDK error code.
        loaderBuilder.withAdListener(listener);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        loaderBuilder.build().loadAd(adBuilder.build());
    }

    /**
     * Creates a new InterstitialAd on every call. The wrapper is handed over only from onAdLoaded,
     * so the caller receives the interstitial only after it has loaded.
     */
    @Override
    public void loadInterstitial(final Context context, final String adUnitId, final AdCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdMobListener(callback) {
            @Override
            public void onAdLoaded() {
                AdLogger.log("admob int ad loaded");
                InterstitialAdWrapper interstitialWrapper = new InterstitialAdWrapper(interstitialAd);
                callback.onLoaded(interstitialWrapper);
            }
        });

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void loadRewardedVideo(Activity activity, final String adUnitId, final AdCallback callback) {
        // The SDK returns a single shared rewarded-video instance, so the listener set here
        // replaces any listener set by an earlier load.
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                AdLogger.log("admob reward ad loaded");
                RewardedAdWrapper adWrapper = new RewardedAdWrapper(rewardedVideoAd, adUnitId);
                callback.onLoaded(adWrapper);
            }

            // Opening is not reported. The impression is counted when playback starts instead.
            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
                callback.onImpression();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                callback.onClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                callback.onRewarded();
            }

            // Leaving the application is reported to the caller as a click.
            @Override
            public void onRewardedVideoAdLeftApplication() {
                callback.onClicked();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // errorMessage maps the code to text. For example, ERROR_CODE_NO_FILL gives "no
                // fill", and any code it does not list gives "unknown error".
                callback.onFailed(new AdErrorInfo(errorCode, errorMessage(errorCode)));

                // 只在非中国区上传admob异常到bugly
                if (!Locale.getDefault().getCountry().equals("CN"))
                    CrashReport.postCatchedException(new Throwable("Admob rewarded: " + errorMessage(errorCode)));
            }

            @Override
            public void onRewardedVideoCompleted() {
                callback.onCompleted();
            }
        });

        rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }

    /**
     * Maps the named formats to the SDK's fixed sizes, and both rectangle variants share
     * MEDIUM_RECTANGLE. Any other format becomes a custom size from its own fields; for example, a
     * 320 by 100 format becomes new AdSize(320, 100). adFormat must not be null, since equals is
     * called on it.
     */
    private AdSize toAdSize(AdFormat adFormat) {
        if (adFormat.equals(AdFormat.LARGE_BANNER)) {
            return AdSize.LARGE_BANNER;
        } else if (adFormat.equals(AdFormat.BANNER)) {
            return AdSize.BANNER;
        } else if (adFormat.equals(AdFormat.SMART_BANNER)) {
            return AdSize.SMART_BANNER;
        } else if (adFormat.equals(AdFormat.TRANSPARENT_RECTANGLE) || adFormat.equals(AdFormat.MEDIUM_RECTANGLE)) {
            return AdSize.MEDIUM_RECTANGLE;
        }

        return new AdSize(adFormat.width, adFormat.height);
    }

    /**
     * Inflates a UnifiedNativeAdView, registers each asset view with it and fills those views from
     * the ad. setNativeAd comes last, after every asset view is registered and populated.
     */
    private UnifiedNativeAdView buildNativeView(Context context, UnifiedNativeAd nativeAd, final AdFormat adFormat) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 是否小尺寸
        boolean isSmall = false;

        // A format counts as large when it is medium rectangle, full screen or transparent
        // rectangle, or is at least 150 tall. For example, a custom 320 by 150 format is large and
        // 320 by 149 is small.
        if (adFormat.equals(AdFormat.MEDIUM_RECTANGLE) || adFormat.equals(AdFormat.FULL_SCREEN) || adFormat.equals(AdFormat.TRANSPARENT_RECTANGLE) || adFormat.height >= 150) {
            isSmall = false;
        } else {
            isSmall = true;
        }

        // Layouts are chosen in this order: transparent rectangle, then full screen, then the
        // small layout. Large formats that match none of these keep ad_unified.
        int layoutId = AdResources.layout.ad_unified;

        if (adFormat.equals(AdFormat.TRANSPARENT_RECTANGLE)) {
            layoutId = AdResources.layout.layout_admob_nativead_transparent;
        } else if (adFormat.equals(AdFormat.FULL_SCREEN)) {
            layoutId = AdResources.layout.admob_full_nativeint;
        } else if (isSmall) {
            layoutId = AdResources.layout.ad_unified_small;
        }

        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(layoutId, null, false);

        // The media view is looked up, shown and registered only for large formats. Small layouts
        // never touch it.
        if (!isSmall) {
            MediaView mediaView = adView.findViewById(AdResources.id.ad_media);
            mediaView.setVisibility(View.VISIBLE);

            adView.setMediaView(mediaView);

            if ( !adFormat.equals(AdFormat.MEDIUM_RECTANGLE) && !adFormat.equals(AdFormat.FULL_SCREEN) && !adFormat.equals(AdFormat.TRANSPARENT_RECTANGLE)) {
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                // Custom large formats reserve 110 dp for the rest of the layout and give the
                // remainder to media. For example, height 250 leaves 140 dp. The conversion uses
                // the tracked current activity, not the context argument.
                int mediaHeight = adFormat.height - 110;
                layoutParams.height = DimenUtils.dpToPx(ActivityTracker.getInstance().getCurrentActivity(), mediaHeight);
                mediaView.setLayoutParams(layoutParams);
            }
        }

        adView.setHeadlineView(adView.findViewById(AdResources.id.ad_headline));
        adView.setBodyView(adView.findViewById(AdResources.id.ad_body));
        adView.setCallToActionView(adView.findViewById(AdResources.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(AdResources.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(AdResources.id.ad_advertiser));
        adView.setStarRatingView(adView.findViewById(AdResources.id.ad_stars));

        // Store and price views are registered only for large layouts and are not populated in
        // this method.
        if (!isSmall) {
            adView.setStoreView(adView.findViewById(AdResources.id.ad_store));
            adView.setPriceView(adView.findViewById(AdResources.id.ad_price));
        }

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body, star rating and advertiser views are null-checked, so a layout may omit them.
        // Headline, call-to-action and icon views are used without a check, so every layout chosen
        // above must contain them.
        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                // INVISIBLE keeps the body's space in the layout. A missing icon below uses GONE
                // and collapses its space instead.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        adView.setNativeAd(nativeAd);

        return adView;
    }

    /**
     * Used by both the rewarded-video listener and AdMobListener. Only the four AdRequest error
     * codes get their own text.
     */
    private static String errorMessage(int errorCode) {
        switch (errorCode) {
        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            return "internal error";
        case AdRequest.ERROR_CODE_INVALID_REQUEST:
            return "invalid request";
        case AdRequest.ERROR_CODE_NETWORK_ERROR:
            return "network error";
        case AdRequest.ERROR_CODE_NO_FILL:
            return "no fill";
        default:
            return "unknown error";
        }
    }

    /**
     * Base listener that forwards SDK events to an AdCallback. The load methods subclass it
     * anonymously to add onAdLoaded, which this class leaves to AdListener's default.
     */
    private static class AdMobListener extends AdListener {
        protected AdCallback callback;

        public AdMobListener(AdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdClosed() {
            callback.onClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            callback.onFailed(new AdErrorInfo(errorCode, errorMessage(errorCode)));
            // Unlike the rewarded-video path, this Bugly upload is made whatever the device
            // locale.
            CrashReport.postCatchedException(new Throwable("Admob: " + errorMessage(errorCode)));
        }

        @Override
        public void onAdClicked() {
            callback.onClicked();
        }

        @Override
        public void onAdImpression() {
            callback.onImpression();
        }
    }
}
