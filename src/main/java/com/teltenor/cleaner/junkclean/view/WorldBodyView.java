/*
 * Draws a wireframe globe from an outer circle, an equator line and four meridian ellipses whose
 * widths swing with one shared angle. An optional hexagon turns with the same angle. start()
 * builds a single repeating animator that moves the angle from 0 to 360 every two seconds and
 * redraws on each frame. stop() cancels the animator but keeps it for reuse, while release() drops
 * it so the next start() builds a new one.
 */
package com.teltenor.cleaner.junkclean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Scan animation: a globe whose meridians turn while start() runs, optionally with a turning
 * hexagon drawn inside it.
 */
public class WorldBodyView extends View {
    /**
     * Meridians are spaced 180/MERIDIANS degrees apart, which is 45° with 4.
     */
    private static final int MERIDIANS = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path polygon = new Path();
    private final RectF oval = new RectF();
    private boolean drawPolygon = false;
    private float angle = 0;
    private ValueAnimator animator;

    public WorldBodyView(Context context) {
        this(context, null);
    }

    public WorldBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    public void setDrawPolygon(boolean drawPolygon) {
        this.drawPolygon = drawPolygon;
        invalidate();
    }

    /**
     * Turns the globe once every 2 s until stop() or release().
     */
    public void start() {
        // The animator is built once and reused, so repeated calls never add a second update
        // listener.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // isStarted keeps a running animation from restarting at 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Stops the animation and drops it, for when the screen goes away.
     */
    public void release() {
        stop();
        animator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the whole stroke inside the view's bounds.
        float r = Math.min(cx, cy) - paint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawLine(cx - r, cy, cx + r, cy, paint);
        // Each meridian is an ellipse whose width follows the cosine of its turned angle.
        for (int i = 0; i < MERIDIANS; i++) {
            double a = Math.toRadians(angle + i * 180f / MERIDIANS);
            // For example, with r 100 at angle 0, offsets 0°, 45°, 90° and 135° give widths 100,
            // 71, 0 and 71. abs mirrors the 90–180° half, so the pattern repeats every 180°.
            float w = (float) Math.abs(Math.cos(a)) * r;
            oval.set(cx - w, cy - r, cx + w, cy + r);
            canvas.drawOval(oval, paint);
        }
        if (drawPolygon) {
            // The path is reused and cleared on each frame.
            polygon.reset();
            for (int i = 0; i < 6; i++) {
                // Six corners 60° apart on a circle of 0.6 r. All are shifted by angle, so the
                // hexagon turns in step with the meridians.
                double a = Math.toRadians(angle + i * 60);
                float x = cx + (float) Math.cos(a) * r * 0.6f;
                float y = cy + (float) Math.sin(a) * r * 0.6f;
                if (i == 0) {
                    polygon.moveTo(x, y);
                } else {
                    polygon.lineTo(x, y);
                }
            }
            polygon.close();
            canvas.drawPath(polygon, paint);
        }
    }
}
