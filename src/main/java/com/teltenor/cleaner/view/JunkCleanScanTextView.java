/*
 * Builds, but does not start, a single-value animator whose updates drive the view's alpha and
 * scale together; callers decide when each mode starts.
 */
package com.teltenor.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The scan status text of the clean button, with the two transitions it plays when the scan
 * ends: the progress text going out (mode 1) and the clean text coming in (mode 2).
 */
public class JunkCleanScanTextView extends TextView {

    public JunkCleanScanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An animator (not started) that fades and shrinks the text out (mode 1) or fades and grows
     * it in (mode 2).
     */
    public ValueAnimator createTextAnimator(int durationMs, final int mode) {
        // Any mode other than 1 runs the fade-in from 0 to 1.
        ValueAnimator animator = mode == 1 ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setAlpha(value);
                // Scale follows the value linearly from 0.8 to 1, so at value 0.5 the text is at
                // half alpha and 0.9 scale.
                setScaleX(0.8f + 0.2f * value);
                setScaleY(0.8f + 0.2f * value);
            }
        });
        return animator;
    }
}
