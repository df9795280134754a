package cz.cr.device;

/**
 * Animator listener for the end of an animation; the same as SimpleAnimatorListener.
 */
public abstract class AnimatorEndListener extends SimpleAnimatorListener {
}
