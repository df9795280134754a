/*
 * Draws a 270° arc that turns by working out its start angle from the uptime clock on every draw
 * and asking for the next frame.
 */
package com.teltenor.cleaner.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while an item is being deleted.
 */
public class CacheLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CacheLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side, so a 40×40 view draws 4 px. Insetting the
        // oval by the stroke keeps the thick rounded line inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // One turn per second.
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
        // At 250 ms into the current second the arc starts at 90°, and the 90° left out by the
        // sweep is the visible gap.
        canvas.drawArc(bounds, start, 270f, false, paint);
        // Drawn only while shown, so the spinning stops when the view is hidden.
        postInvalidateDelayed(16);
    }
}
