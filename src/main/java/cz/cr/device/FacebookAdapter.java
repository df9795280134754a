/*
 * Loads Facebook Audience Network banner, native, interstitial and rewarded-video ads for
 * AdNetworkAdapter and reports to AdCallback. Each load method builds a load config whose
 * FacebookListener subclass wraps the result in onAdLoaded. The base FacebookListener forwards
 * errors, clicks, impressions, closes and rewarded completion. NATIVE and NATIVE_BANNER ads are
 * rendered by buildNativeLayout, which inflates a layout chosen from the AdFormat, fills it from
 * the ad and registers its clickable views. The other native types hand the ad object itself to
 * the callback.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Locale;

public class FacebookAdapter extends AdNetworkAdapter {
    /**
     * The placement id in the wrapper is taken from the loaded ad, not from the adUnitId argument.
     */
    @Override
    public void loadBanner(Context context, String adUnitId, AdFormat adFormat, final AdCallback callback) {
        AdSize adSize = toAdSize(adFormat);
        final AdView adView = new AdView(context, adUnitId, adSize);

        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new FacebookListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdWrapper nativeWrapper = new NativeAdWrapper(adView, ad, "facebook", ad.getPlacementId());
                callback.onLoaded(nativeWrapper);
            }
        }).build());
    }

    @Override
    public void loadNative(final Context context, String adUnitId, final AdFormat adFormat, final NativeAdType nativeAdType, final AdConfig adConfig, final AdCallback callback) {
        FacebookListener listener = new FacebookListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only the two view-based types get a layout. adConfig must be non-null here,
                // because its clickableArea is read.
                if (nativeAdType == NativeAdType.NATIVE || nativeAdType == NativeAdType.NATIVE_BANNER) {
                    final NativeAdLayout nativeAdLayout = buildNativeLayout(context, (NativeAdBase) ad, adFormat, adConfig.clickableArea);

                    NativeAdWrapper adWrapper = new NativeAdWrapper(nativeAdLayout, ad, "facebook", ad.getPlacementId());
                    callback.onLoaded(adWrapper);
                } else {
                    // For the other types the loaded ad object is itself cast to AdWrapper, so
                    // that object must implement AdWrapper.
                    callback.onLoaded((AdWrapper)ad);
                }
            }
        };
        NativeAdBase nativeAd;

        switch (nativeAdType) {
        case NATIVE:
            nativeAd = new NativeAd(context, adUnitId);
            break;
        case NATIVE_BANNER:
            nativeAd = new NativeBannerAd(context, adUnitId);
            break;
        case NATIVE_INT:
            // The custom subclasses also receive the listener through setListener, besides getting
            // it through the load config below.
            FacebookNativeAd intAd = new FacebookNativeAd(context, adUnitId, adConfig);
            intAd.setListener(listener);
            nativeAd = intAd;
            break;
        case NATIVE_REWARD:
            FacebookRewardedNativeAd rewardedNativeAd = new FacebookRewardedNativeAd(context, adUnitId, adConfig);
            rewardedNativeAd.setListener(listener);
            nativeAd = rewardedNativeAd;
            break;
        default:
            // 其余类型都按原生处理
            nativeAd = new NativeAd(context, adUnitId);
        }

        // Every branch loads through the same listener, so onAdLoaded above decides how the result
        // is wrapped.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    @Override
    public void loadInterstitial(Context context, String adUnitId, final AdCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, adUnitId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new FacebookListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                FacebookInterstitialAd interstitialWrapper = new FacebookInterstitialAd(interstitialAd);
                callback.onLoaded(interstitialWrapper);
            }
        }).build());
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adUnitId, final AdCallback callback) {
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, adUnitId);
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(new FacebookListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The loaded Ad is the rewardedVideoAd created above, cast back to its concrete
                // type.
                FacebookRewardedAd rewardedWrapper = new FacebookRewardedAd((RewardedVideoAd) ad);
                callback.onLoaded(rewardedWrapper);
            }
        }).build());
    }

    /**
     * All three banner formats map to the 50-high banner, and both rectangles map to the 250-high
     * rectangle. Any other format gets a custom size; for example, 300 by 200 becomes new
     * AdSize(300, 200).
     */
    private AdSize toAdSize(AdFormat adFormat) {
        if (adFormat.equals(AdFormat.LARGE_BANNER)) {
            return AdSize.BANNER_HEIGHT_50;
        } else if (adFormat.equals(AdFormat.BANNER)) {
            return AdSize.BANNER_HEIGHT_50;
        } else if (adFormat.equals(AdFormat.SMART_BANNER)) {
            return AdSize.BANNER_HEIGHT_50;
        } else if (adFormat.equals(AdFormat.TRANSPARENT_RECTANGLE) || adFormat.equals(AdFormat.MEDIUM_RECTANGLE)) {
            return AdSize.RECTANGLE_HEIGHT_250;
        }

        return new AdSize(adFormat.width, adFormat.height);
    }

    private NativeAdLayout buildNativeLayout(Context context, NativeAdBase nativeAd, AdFormat adFormat, String clickableArea) {
        // Unregisters any earlier view binding before the ad is registered with the newly inflated
        // layout.
        nativeAd.unregisterView();
        AdLogger.log("load native ad size(%d, %d)", adFormat.width, adFormat.height);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The default layout serves MEDIUM_RECTANGLE and custom formats. The formats tested below
        // select their own layouts, and BANNER and SMART_BANNER share the small one.
        int layoutId = AdResources.layout.layout_facebook_nativead;

        if (adFormat.equals(AdFormat.BANNER) || adFormat.equals(AdFormat.SMART_BANNER)) {
            layoutId = AdResources.layout.layout_facebook_nativead_small;
        } else if (adFormat.equals(AdFormat.LARGE_BANNER)) {
            layoutId = AdResources.layout.layout_facebook_nativead_medium;
        } else if (adFormat.equals(AdFormat.FULL_SCREEN)) {
            layoutId = AdResources.layout.layout_facebook_full_nativead;
        } else if (adFormat.equals(AdFormat.TRANSPARENT_RECTANGLE)) {
            layoutId = AdResources.layout.layout_facebook_nativead_transparent;
        }

        View adView = inflater.inflate(layoutId, null, false);

        // 创建new AdChoicesView并添加到布局中
        ViewGroup adChoicesContainer = adView.findViewById(AdResources.id.ad_choices_container);
        NativeAdLayout nativeAdLayout = adView.findViewById(AdResources.id.nativead_layout);
        // The options view is tied to both the ad and its NativeAdLayout. For the two small banner
        // formats it is reduced to a single 10 dp icon.
        AdOptionsView      adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);

        if (adFormat.equals(AdFormat.BANNER) || adFormat.equals(AdFormat.SMART_BANNER)) {
            adOptionsView.setSingleIcon(true);
            adOptionsView.setIconSizeDp(10);
        }

        // Clearing the container first leaves exactly one options view, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // 创建原生ad组件引用
        MediaView adIconView = adView.findViewById(AdResources.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(AdResources.id.native_ad_title);
        MediaView adMediaView = null;

        // 只在大尺寸中使用媒体视频
        if (adFormat.equals(AdFormat.MEDIUM_RECTANGLE) || adFormat.equals(AdFormat.FULL_SCREEN) || adFormat.height >= 150) {
            // Unlike the AdMob path, the transparent rectangle gets media here only when it is at
            // least 150 tall.
            adMediaView = adView.findViewById(AdResources.id.native_ad_media);

            // 其他尺寸按自定义的高度修改媒体容器的高度
            if (!adFormat.equals(AdFormat.MEDIUM_RECTANGLE) && !adFormat.equals(AdFormat.FULL_SCREEN)) {
                View mediaContainer = adView.findViewById(AdResources.id.native_ad_media_container);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mediaContainer.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Custom formats reserve 100 dp outside the media container; for example, a
                // 300-tall format gets a 200 dp container.
                layoutParams.height = DimenUtils.dpToPx(context, adFormat.height - 100);

                int coverHeight = nativeAd.getAdCoverImage().getHeight();
                AdLogger.log("facebook cover image height:%d", coverHeight);

                // 图片原生广告的媒体高度不超过封面图的高度
                if (nativeAd instanceof NativeAd && ((NativeAd)nativeAd).getAdCreativeType() == NativeAd.AdCreativeType.IMAGE && layoutParams.height > coverHeight) {
                    // For image creatives, a container taller than coverHeight is capped to it.
                    // For example, a 600 height becomes 400 when coverHeight is 400.
                    layoutParams.height = coverHeight;
                }

                mediaContainer.setLayoutParams(layoutParams);
            }
        }

        TextView nativeAdBody = adView.findViewById(AdResources.id.native_ad_body);

        nativeAdBody.requestFocus();

        String adBody = nativeAd.getAdBodyText();

        // adview可能没有body，这时转而显示social context
        if (TextUtils.isEmpty(adBody)) {
            nativeAdBody.setText(nativeAd.getAdSocialContext());
        } else {
            nativeAdBody.setText(adBody);
        }

        // 设置广告的title
        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        // 有的原生广告没有cta，所以根据是否有cta修改其visibility设置
        TextView nativeAdCallToAction = adView.findViewById(AdResources.id.native_ad_call_to_action);
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // 设置广告赞助标签(sponsored)的翻译
        TextView sponsoredLabel = adView.findViewById(AdResources.id.native_ad_sponsored_label);
        if (sponsoredLabel != null) {
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        }

        // 添加所有可点击元素的引用
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        AdLogger.debug("clickable area:" + clickableArea);
        // A clickableArea of "all" adds body, title and icon here. "content" adds only the media
        // view below. Any other value leaves only the call to action clickable. A null
        // clickableArea throws on equals.
        if (clickableArea.equals("all")) {
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(adIconView);
        }

        // Banner ads are registered with the icon view and never use adMediaView. Full native ads
        // use the overload that takes a media view whenever one was found.
        if (nativeAd instanceof NativeBannerAd) {
            ((NativeBannerAd)nativeAd).registerViewForInteraction(nativeAdLayout, adIconView, clickableViews);
        } else {
            // 把大图或视频也加入可点击元素
            if (clickableArea.equals("all") || clickableArea.equals("content")) {
                if (adMediaView != null) {
                    clickableViews.add(adMediaView);
                }
            }

            // 注册需要的组件就完成了原生广告的设置
            if (adMediaView == null) {
                ((NativeAd)nativeAd).registerViewForInteraction(nativeAdLayout, adIconView, clickableViews);
            } else {
                ((NativeAd)nativeAd).registerViewForInteraction(nativeAdLayout, adMediaView, adIconView, clickableViews);
            }
        }

        return nativeAdLayout;
    }

    /**
     * A single listener type covers interstitial, native and rewarded-video events, so every
     * Facebook load method can share it. onAdLoaded is empty here and is overridden at each call
     * site.
     */
    public static class FacebookListener implements InterstitialAdListener, NativeAdListener, RewardedVideoAdListener {
        protected AdCallback callback;

        public FacebookListener(AdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            callback.onClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // The failure is reported before the locale check, so onFailed fires in every region.
            callback.onFailed(new AdErrorInfo(adError.getErrorCode(), adError.getErrorMessage()));

            // 只在非中国区上传facebook异常到bugly
            if (!Locale.getDefault().getCountry().equals("CN")) {
                // The placement id is attached as user data, so the Bugly report that follows can
                // be matched to its ad unit.
                CrashReport.putUserData(ActivityTracker.getInstance().getContext(), "adid", ad.getPlacementId());
                CrashReport.postCatchedException(new Throwable("Facebook: " + adError.getErrorMessage()));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
            callback.onClicked();
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            callback.onImpression();
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Completion counts as earning the reward, so both callbacks fire, onCompleted first.
            callback.onCompleted();
            callback.onRewarded();
        }

        @Override
        public void onRewardedVideoClosed() {
            callback.onClosed();
        }
    }
}
