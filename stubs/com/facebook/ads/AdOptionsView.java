// Stand-in for Facebook Audience Network (com.facebook.ads.AdOptionsView): the AdChoices icon of a native ad.
// The stand-in's native ads never load, so it draws no icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    public void setSingleIcon(boolean singleIcon) {
    }

    public void setIconSizeDp(int iconSizeDp) {
    }
}
