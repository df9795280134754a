package cz.cr.device;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Entry to a view's property animations.
 */
public class ViewAnimations {

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
