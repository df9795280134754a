/*
 * Tweens two numbers together with one 0..1 animator and formats them with the stored unit
 * strings. The last pair shown is kept, so a new call starts from the values on screen, even in
 * the middle of an animation.
 */
package com.teltenor.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows "part unit / whole unit", for example "12.3GB/64.0GB", and counts to new values.
 */
public class ProportionTextView extends TextView {
    /**
     * Empty until setUnits is called, so the text is bare numbers such as 12.3/64.0.
     */
    private String partUnit = "";
    private String wholeUnit = "";
    private float part;
    private float whole;
    private ValueAnimator animator;

    public ProportionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnits(String partUnit, String wholeUnit) {
        this.partUnit = partUnit;
        this.wholeUnit = wholeUnit;
    }

    /**
     * Counts from the values shown now to the new ones, starting after {@code delay} ms.
     */
    public void setProportion(final float part, final float whole, long delay) {
        if (animator != null) {
            animator.cancel();
        }
        // Captured before the animator starts, because show overwrites part and whole on every
        // frame.
        final float fromPart = this.part;
        final float fromWhole = this.whole;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setStartDelay(delay);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            float f = animation.getAnimatedFraction();
            // Each value is blended linearly: going from 10/64 to 20/64, a fraction of 0.5 shows
            // 15.0 and 64.0.
            show(fromPart + (part - fromPart) * f, fromWhole + (whole - fromWhole) * f);
        });
        animator.start();
    }

    private void show(float part, float whole) {
        this.part = part;
        this.whole = whole;
        // %.1f rounds to one decimal, and the default locale picks the decimal mark, so some
        // locales show 12,3GB/64,0GB.
        setText(String.format(Locale.getDefault(), "%.1f%s/%.1f%s", part, partUnit, whole, wholeUnit));
    }
}
