/*
 * Animates a number with ValueAnimator and writes it as a rounded integer followed by a percent
 * sign. The last value written is kept in percent, so a new animation can start from exactly what
 * is on screen.
 */
package com.teltenor.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a percentage and counts up or down to a new one.
 */
public class PercentTextView extends TextView {
    private float percent;
    private ValueAnimator animator;

    public PercentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts to {@code percent} after {@code delay} ms, from 0 when {@code fromZero} is set,
     * otherwise from the value shown now.
     */
    public void setPercent(float percent, long delay, boolean fromZero) {
        if (animator != null) {
            // Cancelling first stops the old animator's updates, which would otherwise keep
            // overwriting the new count.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fromZero ? 0f : this.percent, percent);
        animator.setStartDelay(delay);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> show((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void show(float value) {
        percent = value;
        // Math.round shows whole percents, so 42.5 is shown as 43%.
        setText(Math.round(value) + "%");
    }
}
