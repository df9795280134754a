// Stand-in for Facebook Audience Network (com.facebook.ads.MediaView): where a native ad's image, video or icon goes.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
