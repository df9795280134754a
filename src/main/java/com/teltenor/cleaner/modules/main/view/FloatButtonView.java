/*
 * A floating action button on the main page that shows a shortcut to one app function and opens
 * its activity when tapped. It starts hidden and changes only when its handler gets a message with
 * what 4096. It then hides if no type is set, fades in if it was hidden, or fades out, restyles
 * and fades back in if it was showing. applyTypeStyle sets the tint, icon and analytics name for
 * the current type, and both the show and click events log that name. Detaching disposes the
 * subscription and drops every pending handler message.
 */
package com.teltenor.cleaner.modules.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import com.github.clans.fab.FloatingActionButton;
import com.teltenor.cleaner.modules.cpuCooling.CpuCoolerActivity;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.photomanager.PhotoManagerActivity;
import com.teltenor.cleaner.modules.powerBoost.DeepBoostActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.FunctionType;

import io.reactivex.disposables.Disposable;
import mobi.think.quic.boost.cleaner.R;

public class FloatButtonView extends FloatingActionButton implements Handler.Callback, View.OnClickListener {

    /**
     * Null means no function: clicks are ignored and a 4096 message hides the button.
     */
    private FunctionType type = null;
    /**
     * Analytics label for the current type; it stays JunkClean until applyTypeStyle sets it.
     */
    private String analyticsName = "JunkClean";
    private Disposable subscription;
    /**
     * Created with this as the callback, so messages reach handleMessage on the looper of the
     * thread that built the view.
     */
    private Handler handler = new Handler(this);

    public FloatButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts GONE, so the first 4096 message with a type set takes the fade-in path.
        setVisibility(GONE);
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscription != null) {
            subscription.dispose();
        }
        // A null token removes every pending callback and message, so no fade runs after detach.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Animates alpha from 1 to 0 over 250 ms. The listener, if given, runs when the fade ends.
     */
    private void fadeOut(Animator.AnimatorListener listener) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        alphaAnim.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            alphaAnim.addListener(listener);
        }
        alphaAnim.setDuration(250).start();
    }

    private void fadeIn() {

        // Starts from alpha 0, so a view faded out earlier returns to full opacity.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setDuration(250).start();
    }


    /**
     * Switching on a null type throws a NullPointerException, so this must run only with type set.
     * A type with no case, such as APP_MANAGER, keeps the previous tint, icon and name.
     */
    private void applyTypeStyle() {
        switch (type) {
            case CPU:
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.parseColor("#4fd539")));
                setImageResource(R.drawable.n7);
                analyticsName = "CPUCooler";
                break;
            case JUNK:
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.parseColor("#ff8900")));
                setImageResource(R.drawable.n8);
                analyticsName = "JunkClean";
                break;
            case BATTERY:
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.parseColor("#2d70e8")));
                setImageResource(R.drawable.n6);
                analyticsName = "PowerOptimization";
                break;
            case POWER_BOOST:
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.parseColor("#4daaff")));
                setImageResource(R.drawable.nb);
                analyticsName = "PowerBoost";
                break;
            case PHONE_BOOST:
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.parseColor("#4daaff")));
                setImageResource(R.drawable.n9);
                analyticsName = "PhoneBoost";
                break;
            case SECURITY:
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.parseColor("#e54a79")));
                setImageResource(R.drawable.na);
                analyticsName = "Antivirus";
                break;
            case PHOTO_CLEANER:
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.parseColor("#ffc000")));
                setImageResource(R.drawable.n_);
                analyticsName = "PhotoCleaner";
                break;
        }
        // isInEditMode is true inside a layout editor preview, where no event is logged.
        if (!isInEditMode()) {
            EventTracker.logEvent("Show_Icon_Mainpage", analyticsName);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before any type is set does nothing and logs nothing.
        if (type == null) {
            return;
        }

        final Context context = getContext();
        // SECURITY opens no activity, but the click event is still logged below with the current
        // name.
        switch (type) {
            case POWER_BOOST:
                context.startActivity(new Intent(context, DeepBoostActivity.class).putExtra("source", "MainIcon"));
                break;
            case BATTERY:
                context.startActivity(new Intent(context, BatterySaverActivity.class).putExtra("source", "MainIcon"));
                break;
            case PHONE_BOOST:
                context.startActivity(new Intent(context, PhoneBoostingActivity.class).putExtra("source", "MainIcon"));
                break;
            case JUNK:
                context.startActivity(new Intent(context, JunkCleanActivity.class).putExtra("source", "MainIcon"));
                break;
            case SECURITY:
                break;
            case CPU:
                context.startActivity(new Intent(context, CpuCoolerActivity.class).putExtra("source", "MainIcon"));
                break;
            case PHOTO_CLEANER:
                context.startActivity(new Intent(context, PhotoManagerActivity.class).putExtra("source", "MainIcon"));
                break;
        }
        EventTracker.logEvent("Click_Icon_Mainpage", analyticsName);

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == 4096) {
            if (type == null) {
                fadeOut(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }
                });
            } else {
                // A hidden button is restyled before it is shown, so it fades in with the new
                // look.
                if (getVisibility() == View.GONE) {
                    applyTypeStyle();
                    setVisibility(View.VISIBLE);
                    fadeIn();
                } else {
                    // A visible button fades to alpha 0 first, and the restyle runs in the end
                    // callback, so the change of colour and icon is not seen.
                    fadeOut(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyTypeStyle();
                            fadeIn();
                        }
                    });
                }
            }
        }
        // Returning false lets Handler also call its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }
}
