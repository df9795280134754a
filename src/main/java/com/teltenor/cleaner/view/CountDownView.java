/*
 * Counts whole seconds down on the UI thread by reposting a one-second Runnable on the view's own
 * message queue, and redraws the ring and number after each step. setCountFrom resets both the
 * count and any pending step. The step that reaches 0 calls the listener, and detaching from the
 * window drops the pending step so the count stops.
 */
package com.teltenor.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with the seconds left inside. setCountFrom starts the count; at 0 the listener is told
 * once.
 */
public class CountDownView extends View {

    public interface OnCompleteListener {
        void onComplete();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int secondsLeft;
    private OnCompleteListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the check, so counting from 3 shows 2, 1 and 0 after one,
            // two and three seconds, and the listener runs on the step that reaches 0.
            secondsLeft--;
            invalidate();
            if (secondsLeft > 0) {
                postDelayed(this, 1000);
            } else {
                listener.onComplete();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Starts counting down from seconds, one step a second.
     */
    public void setCountFrom(int seconds) {
        // Drops a step that is already queued, so a second call restarts the count instead of
        // running two chains that would each decrement it.
        removeCallbacks(tick);
        secondsLeft = seconds;
        invalidate();
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the stroke width so that the stroke, which is centred on the radius, stays
        // inside the view's bounds.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down and centres the digits vertically on cy.
        canvas.drawText(String.valueOf(secondsLeft), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
