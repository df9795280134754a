/*
 * A singleton that decides on and shows the foreground-return ad for placement splash_int. canShow
 * checks the ad switch and the AdCache and preloads on a miss. show picks the display path by
 * whether the cached ad has a view. isShowing and dismiss act on whatever was last shown. show
 * returns without effect when nothing is cached.
 */
package cz.cr.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * The ad shown when the app comes back to the foreground ("splash_int"): a network's full-screen
 * ad, or a native ad in a dialog over the foreground activity.
 */
public class SplashAdManager {
    private static final String PLACEMENT = "splash_int";
    private static final SplashAdManager instance = new SplashAdManager();

    private AdInstance ad;
    private Dialog dialog;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        return instance;
    }

    /**
     * @return whether a splash ad is loaded; when none is, one is requested for the next time
     */
    public boolean canShow() {
        // With ads switched off, nothing is preloaded either.
        if (!AdSwitch.getInstance().isEnabled()) {
            return false;
        }
        if (AdCache.getInstance().get(PLACEMENT) != null) {
            return true;
        }
        // The request only fills the cache for a later call; this call still answers false.
        AdCache.getInstance().preload(PLACEMENT, AdFormat.FULL_SCREEN);
        return false;
    }

    public boolean isFullScreen() {
        AdInstance cached = AdCache.getInstance().get(PLACEMENT);
        // An ad without a view takes the network's own full-screen path in show(); one with a view
        // is placed in a dialog.
        return cached != null && cached.getView() == null;
    }

    public void show() {
        final AdInstance cached = AdCache.getInstance().get(PLACEMENT);
        if (cached == null) {
            return;
        }
        View view = cached.getView();
        if (view == null) {
            // The full-screen ad stays in the AdCache; it is kept in ad only so that isShowing can
            // ask it.
            ad = cached;
            cached.show();
            return;
        }
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // Without a foreground activity, the native ad stays cached for a later show.
        if (activity == null) {
            return;
        }
        // The ad is removed before use, so the next get() no longer returns this already-used ad.
        AdCache.getInstance().remove(PLACEMENT);
        ad = cached;
        // A view can have only one parent, so an earlier container must let go of it before
        // setContentView, or Android throws IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The native ad is released when the dialog closes, whether through dismiss() or
                // by the user.
                NativeAdManager.getInstance().release(cached);
            }
        });
        dialog.show();
    }

    public boolean isShowing() {
        // Covers both paths: the dialog for a native ad, and the kept AdInstance for a full-screen
        // one.
        return (dialog != null && dialog.isShowing()) || (ad != null && ad.isShowing());
    }

    /**
     * Closes a splash ad shown in the dialog; a network's full-screen ad is closed by the user.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
