/*
 * Draws a rounded rectangle that fills the view and animates it falling and fading once startDrop
 * is called. The corner radii are a quarter of the view's width and height.
 */
package com.teltenor.cleaner.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * A small piece of "junk" that falls out of its container during the clean animation.
 */
public class JunkView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public JunkView(Context context) {
        super(context);
        paint.setColor(0xCCFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is reused on every draw, so onDraw allocates nothing, and it follows the
        // current size. For example, a 40×20 view gets corner radii of 10 and 5.
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, getWidth() / 4f, getHeight() / 4f, paint);
    }

    /**
     * Drops the view by fallHeight pixels, fading it out, after delayMs.
     */
    public void startDrop(int fallHeight, int delayMs, int durationMs) {
        // translationY sets a target rather than an offset, so calling this again moves the view
        // to the same fallHeight instead of adding to it. The accelerate interpolator makes the
        // fall speed up.
        animate().translationY(fallHeight).alpha(0f)
                .setStartDelay(delayMs).setDuration(durationMs)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }
}
