/*
 * Draws a faint filled disc at 70% of the available radius and, after startRipple, three stroked
 * rings that spread from the disc to the edge while fading out. One looping linear animator sets
 * progress and invalidates, and onDraw derives every ring from that value. Detaching cancels the
 * animator and nulls it, which also stops the rings from being drawn.
 */
package com.teltenor.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round button with rings that keep spreading out from its centre once startRipple is called.
 */
public class RippleView extends View {
    private static final int RING_COUNT = 3;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * 0..1, how far the first ring has spread; the others follow at even steps.
     */
    private float progress;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.WHITE);
        // An alpha of 60 out of 255 leaves the disc mostly transparent.
        circlePaint.setAlpha(60);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void startRipple() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing makes the rings spread at a constant speed and keeps the gaps between them
        // even.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the stroke width so the outermost ring's stroke is not clipped.
        float maxRadius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        float innerRadius = maxRadius * 0.7f;
        canvas.drawCircle(cx, cy, innerRadius, circlePaint);
        // A null animator means the ripple was never started or the view has detached, so only the
        // disc is drawn.
        if (animator == null) {
            return;
        }
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring is offset by a third of a cycle and wrapped with % 1, so at progress 0.5
            // the rings sit at 0.5, 0.833 and 0.167 of the way out.
            float p = (progress + (float) i / RING_COUNT) % 1f;
            // Opacity falls as a ring spreads: at p 0.75 the alpha is 63, and a ring that wraps
            // back to 0 reappears next to the disc at full opacity.
            ringPaint.setAlpha((int) (255 * (1f - p)));
            canvas.drawCircle(cx, cy, innerRadius + (maxRadius - innerRadius) * p, ringPaint);
        }
    }
}
