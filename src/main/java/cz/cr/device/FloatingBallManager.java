/*
 * Manages the app's overlay windows through one WindowManager: a small draggable ball and three
 * full-screen layers (drag, activity, ad). Each view field is non-null from creation until its
 * hide method runs. Hide methods remove the view and clear the field, so the next show builds a
 * fresh view. All windows pick their type by SDK level: application overlay from O, toast from
 * KitKat, phone before that. The single instance comes from a lazy holder, and its constructor
 * needs AppContext to be ready.
 */
package cz.cr.device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.teltenor.cleaner.modules.floatingBall.FloatingBallActivityView;
import com.teltenor.cleaner.modules.floatingBall.FloatingBallAdView;
import com.teltenor.cleaner.modules.floatingBall.FloatingBallDragView;
import com.teltenor.cleaner.modules.floatingBall.FloatingBallView;
import com.teltenor.cleaner.util.EventTracker;

public class FloatingBallManager {

    private WindowManager windowManager;// 用于添加移除悬浮球

    /**
     * Non-null means a ball has been created and is either attached or about to be.
     * isFloatingBallVisible and getBallView depend on this.
     */
    private FloatingBallView ballView;

    /**
     * Replaced on every showFloatingBall. getBallLayoutParams hands out this same object, so a
     * caller can change x or y and pass it to updateBallLayout to move the ball.
     */
    private WindowManager.LayoutParams ballParams; // 悬浮球的参数

    private FloatingBallDragView dragView;
    private FloatingBallActivityView activityView;

    private WindowManager.LayoutParams activityParams;

    private FloatingBallAdView adView;

    /**
     * Runs when getInstance is first called, so AppContext.getContext() must already return a
     * context by then.
     */
    private FloatingBallManager() {
        windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public interface TouchListener {
        void handleTouch(MotionEvent event);
    }

    public static FloatingBallManager getInstance() {
        return InstanceHolder.instance;
    }

    public void showFloatingBall() {
        PushLogger.log("FloatingBallManager", "addWidgetView");
        ballParams = new WindowManager.LayoutParams();
        ballParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        ballParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ballParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ballParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            ballParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so keys and the back button go to whatever is underneath. Not
        // touch-modal, so touches outside the ball's bounds also pass through.
        ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        ballParams.format = PixelFormat.TRANSLUCENT;
        // With START|CENTER_VERTICAL, x and y are offsets from the middle of the left edge; 0,0
        // puts the ball there.
        ballParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        ballParams.x = 0;
        ballParams.y = 0;
        if (ballView == null) {
            ballView = new FloatingBallView(AppContext.getContext());
        }
        // Calling show twice reuses the attached view, so addView throws; the catch below then
        // keeps ballView because it already has a parent.
        try {
            windowManager.addView(ballView, ballParams);
            EventTracker.logEvent("Show_FloatingWidget");
        } catch (Exception e) {
            // Not shown: unless it is already on screen, the ball no longer counts as visible.
            if (ballView.getParent() == null) {
                ballView = null;
            }
        }
    }

    /**
     * The field is cleared and the exit event logged even if removeView throws.
     */
    public void hideFloatingBall() {
        if (windowManager != null && ballView != null) {
            try {
                windowManager.removeView(ballView);
            } catch (Exception e) {
            }
            ballView = null;
            EventTracker.logEvent("User_exit_FloatingWidget");
        }
    }

    /**
     * A ball hidden with setBallVisible(false) is still attached but reports false here.
     */
    public boolean isFloatingBallVisible() {
        return ballView != null && ballView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when no ball exists. Otherwise any params given are applied to the ball window.
     */
    public void updateBallLayout(WindowManager.LayoutParams params) {
        if (ballView != null) {
            try {
                windowManager.updateViewLayout(ballView, params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Null until the first showFloatingBall, then the params built by its most recent call.
     */
    public WindowManager.LayoutParams getBallLayoutParams() {
        if (ballParams != null) {
            return ballParams;
        } else {
            return null;
        }
    }

    /**
     * GONE keeps the window attached. Only hideFloatingBall removes it and clears the field.
     */
    public void setBallVisible(boolean visible) {
        if (ballView != null) {
            ballView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    public void showActivityView() {
        PushLogger.log("FloatingBallManager", "addActivityView");
        activityParams = new WindowManager.LayoutParams();
        activityParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        activityParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activityParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activityParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            activityParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Unlike the ball, the window is left focusable, so it receives key input. The dimAmount
        // set below takes effect only because FLAG_DIM_BEHIND is set.
        activityParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        activityParams.format = PixelFormat.TRANSLUCENT;
        activityParams.gravity = Gravity.CENTER;
        activityParams.dimAmount = 0.6f;
        activityParams.x = 0;
        activityParams.y = 0;
        if (activityView == null) {
            activityView = new FloatingBallActivityView(AppContext.getContext());
        }
        try {
            windowManager.addView(activityView, activityParams);
        } catch (Exception e) {
        }
    }

    /**
     * Plays a 500 ms exit before removal: the fraction runs 0 to 1, so a 1000 px tall view at 0.5
     * sits 500 px lower at alpha 0.5. It does nothing if no activity view exists.
     */
    public void hideActivityView() {
        if (windowManager != null && activityView != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Rechecked on every frame because another hide or its end callback may
                    // already have cleared the field.
                    if (activityView != null) {
                        float scale = (Float) animation.getAnimatedValue();
                        activityView.setTranslationY(activityView.getHeight() * scale);
                        activityView.setAlpha(1 - scale);
                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (activityView != null) {
                        activityView.setVisibility(View.GONE);
                        try {
                            windowManager.removeView(activityView);
                        } catch (Exception e) {
                        }
                    }
                    // Cleared even when the view was already gone, so the next showActivityView
                    // builds a new view.
                    activityView = null;
                }
            });
            valueAnimator.start();
        }
    }

    public void showDragView() {
        PushLogger.log("FloatingBallManager", "addDragView");
        // Same window setup as showActivityView, but the params are local and not kept, so this
        // layer cannot be relaid out later.
        WindowManager.LayoutParams vp = new WindowManager.LayoutParams();
        vp.width = WindowManager.LayoutParams.MATCH_PARENT;
        vp.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            vp.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            vp.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        vp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        vp.format = PixelFormat.TRANSLUCENT;
        vp.gravity = Gravity.CENTER;
        vp.dimAmount = 0.6f;
        vp.x = 0;
        vp.y = 0;
        if (dragView == null) {
            dragView = new FloatingBallDragView(AppContext.getContext());
        }
        try {
            windowManager.addView(dragView, vp);
        } catch (Exception e) {
        }
    }

    public void hideDragView() {
        if (windowManager != null && dragView != null) {
            try {
                windowManager.removeView(dragView);
            } catch (Exception e) {
            }
        }
        // Cleared unconditionally, so a failed removal still leads to a new view on the next show.
        dragView = null;
    }

    public FloatingBallView getBallView() {
        // Never null: with no ball it returns a new, unattached view that is not stored, so two
        // calls yield different instances.
        return ballView == null ? new FloatingBallView(AppContext.getContext()) : ballView;
    }

    public void showAdView(long junkSize) {
        PushLogger.log("FloatingBallManager", "addAdView");
        WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
        windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowManagerParams.format = PixelFormat.TRANSLUCENT;
        windowManagerParams.gravity = Gravity.CENTER;
        // A dim of 0 means the dim-behind flag darkens nothing, unlike the other two full-screen
        // layers.
        windowManagerParams.dimAmount = 0f;
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;
        if (adView == null) {
            adView = new FloatingBallAdView(AppContext.getContext());
        }
        // Set on every show, including when an earlier adView is reused, before the window is
        // added.
        adView.setCleanText(junkSize);
        try {
            windowManager.addView(adView, windowManagerParams);
        } catch (Exception e) {
        }
    }

    public void hideAdView() {
        if (windowManager != null && adView != null) {
            try {
                windowManager.removeView(adView);
            } catch (Exception e) {
            }
        }
        adView = null;
    }

    /**
     * The instance is created the first time getInstance touches this class. JVM class
     * initialisation makes that one-time and thread-safe.
     */
    private static class InstanceHolder {
        private static FloatingBallManager instance = new FloatingBallManager();
    }
}
