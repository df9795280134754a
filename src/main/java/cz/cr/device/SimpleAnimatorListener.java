package cz.cr.device;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose methods do nothing until overridden.
 */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
