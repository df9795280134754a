/*
 * Inflates the result card, fills in the cleaned size when setCleanText is called, and ties the
 * banner to window attachment. The banner is loaded under the pop_banner key on attach and
 * released under that key on detach. The close button asks FloatingBallManager to hide the view.
 */
package com.teltenor.cleaner.modules.floatingBall;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cz.cr.device.AdFormat;
import cz.cr.device.BannerLoader;
import cz.cr.device.FloatingBallManager;
import cz.cr.device.SizeFormatter;

import mobi.think.quic.boost.cleaner.R;

/**
 * The result shown after a clean from the floating ball: the size cleaned and a banner ad. The
 * close button takes it away.
 */
public class FloatingBallAdView extends FrameLayout {

    public FloatingBallAdView(Context context) {
        super(context);
        inflate(context, R.layout.background_floating_ball_ad, this);
        findViewById(R.id.background_ball_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingBallManager.getInstance().hideAdView();
            }
        });
    }

    /**
     * Takes a byte count and shows it as formatted by SizeFormatter. It only sets the text, so it
     * works before or after attachment.
     */
    public void setCleanText(long junkBytes) {
        ((TextView) findViewById(R.id.background_ball_cleaned)).setText(
                getContext().getString(R.string.background_ball_cleaned, SizeFormatter.format(junkBytes)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, and the release on detach uses the same key, so each attach is
        // matched by one release.
        BannerLoader.getInstance().load((FrameLayout) findViewById(R.id.background_ball_ad_container),
                new AdFormat(-1, 250), "pop_banner");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BannerLoader.getInstance().release("pop_banner", AdFormat.ON_DESTROY);
    }
}
