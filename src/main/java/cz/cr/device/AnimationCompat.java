package cz.cr.device;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * Property animation of a view; the same as ViewAnimCompat.
 */
public class AnimationCompat {

    public static ViewPropertyAnimatorCompat animate(View view) {
        return ViewAnimCompat.animate(view);
    }
}
