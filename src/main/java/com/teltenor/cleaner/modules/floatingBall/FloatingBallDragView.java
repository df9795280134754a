/*
 * Inflates the full-screen drag background shown while the floating ball is being dragged. It also
 * offers a static test of whether a screen y coordinate falls in the close zone. The floating ball
 * calls that test when it is dropped, so both share one definition of where the zone starts.
 */
package com.teltenor.cleaner.modules.floatingBall;

import android.content.Context;
import android.widget.FrameLayout;

import mobi.think.quic.boost.cleaner.R;

/**
 * Shown over the screen while the ball is dragged: the bottom strip is the close zone, where
 * dropping the ball takes it off the screen.
 */
public class FloatingBallDragView extends FrameLayout {
    /**
     * Height of the close zone in dp; isInCloseZone multiplies it by the display density to get
     * pixels.
     */
    private static final int CLOSE_ZONE_DP = 120;

    public FloatingBallDragView(Context context) {
        super(context);
        inflate(context, R.layout.background_floating_ball_drag, this);
    }

    /**
     * @param rawY a screen y coordinate in pixels
     * @return whether it lies in the close zone at the bottom of the screen
     */
    public static boolean isInCloseZone(Context context, float rawY) {
        float density = context.getResources().getDisplayMetrics().density;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Example: with heightPixels 1920 and density 3 the zone starts at y 1920 - 360 = 1560,
        // and a rawY of exactly 1560 already counts as inside.
        return rawY >= screenHeight - CLOSE_ZONE_DP * density;
    }
}
