/*
 * Displays a registered native ad full screen and reports its life to the ad's own listener.
 * onCreate fetches the ad from AdRegistry and lets bindAd build the layout and register its click
 * targets. It then sizes and places the close button and schedules it to appear; displayed is
 * reported only after all of this is set up. The close button's visibility is the one piece of
 * state shared with onBackPressed. onDestroy drops the registry entry and reports the dismissal,
 * and bindAd is reused by NativeRewardAdActivity in this package.
 */
package com.teltenor.adlibrary.internal.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

import cz.cr.device.AdRegistry;
import cz.cr.device.AdResources;
import cz.cr.device.DimenUtils;
import cz.cr.device.FacebookNativeAd;

/**
 * Shows an Audience Network native ad as an interstitial (FacebookNativeAd), full screen. The ad
 * comes from AdRegistry under extra "adid"; its close button, of extra "closebutton_size" dp at
 * extra "top_margin" dp from the top, appears after extra "min_showtime" seconds.
 */
public class FbNativeIntAdActivity extends Activity {
    private String adId;
    private FacebookNativeAd ad;
    private View closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adId = getIntent().getStringExtra("adid");
        // The cast and every later call on ad assume that an entry of this type is registered
        // under adId when the activity starts.
        ad = (FacebookNativeAd) AdRegistry.getInstance().get(adId);
        closeButton = bindAd(this, ad, getIntent().getStringExtra("clickable_area"), getIntent().getStringExtra("action_color"));
        // The cast needs the close button's parent layout to give it margin params. The size
        // defaults to 32 dp and the top margin to 0 dp, both converted to pixels for this screen.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
        params.width = DimenUtils.dpToPx(this, getIntent().getIntExtra("closebutton_size", 32));
        // Height copies the already converted width, so the button stays square at any size.
        params.height = params.width;
        params.topMargin = DimenUtils.dpToPx(this, getIntent().getIntExtra("top_margin", 0));
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The delay is min_showtime seconds in milliseconds, so 5 gives 5000 ms and the default 0
        // shows the button on the next message-loop pass. The long multiply keeps a large extra
        // from overflowing int.
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
            }
        }, getIntent().getIntExtra("min_showtime", 0) * 1000L);

        ad.getListener().onInterstitialDisplayed(ad);
    }

    /**
     * Back closes the ad only once its close button is there.
     */
    @Override
    public void onBackPressed() {
        // Until the delayed runnable makes the button visible, back presses are swallowed, so the
        // ad can only be left after min_showtime.
        if (closeButton.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The entry is removed and the dismissal reported on every destroy, whether the user
        // pressed the button, pressed back or the system ended the activity.
        super.onDestroy();
        AdRegistry.getInstance().remove(adId);
        ad.getListener().onInterstitialDismissed(ad);
    }

    /**
     * Lays the native ad out full screen in the activity and registers its clickable parts:
     * the button, plus media for "content", plus title, body, icon and media for "all".
     *
     * @param actionColor the button's colour "#RRGGBB", or null for the layout's own
     * @return the (hidden) close button
     */
    static View bindAd(Activity activity, NativeAd ad, String clickableArea, String actionColor) {
        // setContentView replaces the whole content, so it must come before any findViewById here,
        // including the close-button lookup at the end.
        activity.setContentView(AdResources.layout.layout_facebook_full_nativead);
        NativeAdLayout adLayout = activity.findViewById(AdResources.id.nativead_layout);
        ViewGroup choices = activity.findViewById(AdResources.id.ad_choices_container);
        // Index 0 puts the AdOptionsView ahead of whatever the container already holds in the
        // layout.
        choices.addView(new AdOptionsView(activity, ad, adLayout), 0);

        MediaView icon = activity.findViewById(AdResources.id.native_ad_icon);
        MediaView media = activity.findViewById(AdResources.id.native_ad_media);
        TextView title = activity.findViewById(AdResources.id.native_ad_title);
        TextView body = activity.findViewById(AdResources.id.native_ad_body);
        TextView sponsored = activity.findViewById(AdResources.id.native_ad_sponsored_label);
        TextView action = activity.findViewById(AdResources.id.native_ad_call_to_action);

        title.setText(ad.getAdvertiserName());
        // When the body text is null or empty, the social-context text is shown instead.
        body.setText(TextUtils.isEmpty(ad.getAdBodyText()) ? ad.getAdSocialContext() : ad.getAdBodyText());
        sponsored.setText(ad.getSponsoredTranslation());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift for
        // ads without a call to action.
        action.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        action.setText(ad.getAdCallToAction());
        if (actionColor != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // non-null actionColor must be a valid colour string.
            action.setBackgroundColor(Color.parseColor(actionColor));
        }

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(action);
        // Both checks only add to the list, so media goes in once for "content" and once for
        // "all". Any other value, null included, leaves just the button.
        if ("all".equals(clickableArea)) {
            clickableViews.add(title);
            clickableViews.add(body);
            clickableViews.add(icon);
        }
        if ("all".equals(clickableArea) || "content".equals(clickableArea)) {
            clickableViews.add(media);
        }
        // The close button is not in the list, so tapping it never counts as an ad click.
        ad.registerViewForInteraction(adLayout, media, icon, clickableViews);
        // The close button comes from the layout just set, so it is hidden or shown as that layout
        // defines until onCreate changes it.
        return activity.findViewById(AdResources.id.ad_close);
    }
}
