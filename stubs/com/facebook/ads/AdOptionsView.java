// Stand-in for Facebook Audience Network (com.facebook.ads.AdOptionsView): the AdChoices icon of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    private boolean singleIcon;
    private int iconSizeDp = 23;

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    public void setSingleIcon(boolean singleIcon) {
        this.singleIcon = singleIcon;
    }

    public void setIconSizeDp(int iconSizeDp) {
        this.iconSizeDp = iconSizeDp;
    }
}
