/*
 * Shows an AdMob unified native ad as a full-screen interstitial. show() takes the current
 * activity from ActivityTracker and does nothing without one. showIn inflates the full native
 * layout and registers its asset views with the UnifiedNativeAdView. It fills those views from the
 * ad and puts the view in a full-screen dialog that starts non-cancelable. After
 * config.minShowTime seconds a delayed task shows the close button and allows back-press, and any
 * dismissal reports onAdClosed to the listener. destroy releases the native ad.
 */
package cz.cr.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * A loaded AdMob native ad shown as an interstitial: full screen in a dialog over the activity.
 * Its close button appears after the configured minimum show time; closing it tells the listener.
 */
public class NativeIntAdWrapper extends BaseAdInstance {
    private final String adUnitId;
    private final UnifiedNativeAd nativeAd;
    private final AdConfig config;
    private AdListener listener;

    public NativeIntAdWrapper(String adUnitId, UnifiedNativeAd nativeAd, AdConfig config) {
        this.adUnitId = adUnitId;
        this.nativeAd = nativeAd;
        this.config = config;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            showIn(activity);
        }
    }

    @Override
    public void showIn(Activity activity) {
        // Set first, so the ad counts as used once showIn starts.
        shown = true;
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity)
                .inflate(AdResources.layout.admob_full_nativeint, null, false);
        // Registering the asset views before setNativeAd lets the ad view attribute clicks and
        // impressions to them.
        adView.setMediaView((MediaView) adView.findViewById(AdResources.id.ad_media));
        adView.setHeadlineView(adView.findViewById(AdResources.id.ad_headline));
        adView.setBodyView(adView.findViewById(AdResources.id.ad_body));
        adView.setCallToActionView(adView.findViewById(AdResources.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(AdResources.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        TextView action = (TextView) adView.getCallToActionView();
        action.setText(nativeAd.getCallToAction());
        // actionColor must be a string Color.parseColor accepts, such as "#FF0000"; anything else
        // throws IllegalArgumentException.
        action.setBackgroundColor(Color.parseColor(config.actionColor));
        // An ad without an icon hides the icon slot rather than leaving it empty.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.setNativeAd(nativeAd);

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        // Not cancelable at first, so the back key cannot skip the minimum show time.
        dialog.setCancelable(false);
        final View close = adView.findViewById(AdResources.id.ad_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // minShowTime is in seconds: a value of 3 waits 3000 ms before the close button appears
        // and back-press is allowed.
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(View.VISIBLE);
                dialog.setCancelable(true);
            }
        }, config.minShowTime * 1000L);
        // Both the close button and a later back-press dismiss the dialog, so the listener hears
        // of either path here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    @Override
    public String getPlacement() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }
}
