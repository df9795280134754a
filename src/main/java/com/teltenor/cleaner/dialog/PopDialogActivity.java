/*
 * Full-screen dialog activity driven by one static DialogBuilder: show() stores the builder in a
 * static field and starts the activity in a new task, and onCreate and initViews read title,
 * message, icon, custom view and button text from whatever builder is stored then. A config-driven
 * countdown can replace the close button and, when it completes, acts like the action button. The
 * dialog closes through the close button, the action path, onStop, or a local broadcast sent by
 * dismissPopDialog; onDestroy releases the banner and the receiver.
 */
package com.teltenor.cleaner.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teltenor.cleaner.view.CountDownView;

import cz.cr.device.AdFormat;
import cz.cr.device.AnalyticsAgent;
import cz.cr.device.AppContext;
import cz.cr.device.BannerLoader;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

import com.teltenor.cleaner.util.EventTracker;

public class PopDialogActivity extends Activity implements View.OnClickListener {
    private ImageView closeButton;
    private CountDownView countDownView;
    /**
     * Copied from the builder in onCreate; decides whether handleAction animates or finishes.
     */
    private boolean animateOnClick;
    /**
     * Guards handleAction so onConfirm runs at most once per activity instance.
     */
    private boolean actionTaken;

    private ImageView logoView;
    private TextView titleView;
    private TextView actionButton;
    private LinearLayout actionLayout;
    private TextView subtitleView;
    /**
     * Fields are package-private and read directly by the activity; every setter returns the
     * builder for chaining.
     */
    public static class DialogBuilder {
        Context context;
        String title;
        String message;
        DialogListener listener;
        Drawable icon;
        boolean animated;
        String buttonText;
        View customView;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;

            return this;
        }

        /**
         * Resolved at call time with the builder's own context.
         */
        public DialogBuilder setMessage(int res) {
            message = context.getString(res);

            return this;
        }

        public DialogBuilder setCustomView(View customView) {
           this.customView = customView;

            return this;
        }

        public DialogBuilder setListener(DialogListener listener) {
            this.listener = listener;

            return this;
        }

        public DialogBuilder setIcon(Drawable image) {
            icon = image;

            return this;
        }

        public DialogBuilder setIconResource(int imageRes) {
            icon = context.getResources().getDrawable(imageRes);

            return this;
        }

        public DialogBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public DialogBuilder setButtonText(int buttonTextRes) {
            this.buttonText = context.getString(buttonTextRes);

            return this;
        }

        /**
         * Overwrites the single static builder; every later read, including builder.listener at
         * click time, sees the most recently shown builder.
         */
        public void show() {
            PopDialogActivity.builder = this;
                Intent intent =
                        new Intent(context, PopDialogActivity.class);
                // NEW_TASK lets a non-activity context such as the application start it; with
                // MULTIPLE_TASK each show may open a separate task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
        }
    }

    private TextView textView;
    private LinearLayout textLayout;
    private LinearLayout viewLayout;
    private FrameLayout customViewContainer;
    private FrameLayout bannerContainer;
    private ImageView iconImage;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KitKat gets translucent bar flags; Lollipop and later set both bars to transparent
        // colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.f_);
        initViews();

        animateOnClick = builder.animated;

        // The banner is skipped only when config excludes organic users and this user is organic.
        if (!ConfigManager.getInstance().getConfig().out_ad.exclude_organic || !AnalyticsAgent.isOrganic(this)) {
            BannerLoader.getInstance().load(bannerContainer, new AdFormat(-1, 250),
                    "pop_banner");
        }
        // Static, so it reflects whether any instance is between onCreate and onDestroy.
        isShowing = true;
        registerDismissReceiver(PopDialogActivity.this);
        // Completion takes the same path as the action button, so the actionTaken guard keeps the
        // two from both confirming.
        countDownView.setOnCompleteListener(new CountDownView.OnCompleteListener() {
            @Override
            public void onComplete() {
                handleAction();
            }
        });
        EventTracker.logEvent("PopDialog_Created");
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.dr);
        countDownView = (CountDownView) findViewById(R.id.g6);
        textLayout = (LinearLayout) findViewById(R.id.nk);
        logoView = (ImageView) findViewById(R.id.jc);
        textView = (TextView) findViewById(R.id.z7);
        titleView = (TextView) findViewById(R.id.g3);
        viewLayout = (LinearLayout) findViewById(R.id.zc);
        iconImage = (ImageView) findViewById(R.id.zb);
        subtitleView = (TextView) findViewById(R.id.ex);
        customViewContainer = (FrameLayout) findViewById(R.id.gc);
        actionButton = (TextView) findViewById(R.id.ds);
        actionLayout = (LinearLayout) findViewById(R.id.ff);
        bannerContainer = (FrameLayout) findViewById(R.id.b7);

        // With the countdown on, the close button is hidden and counting starts from the
        // configured time.
        if (ConfigManager.getInstance().getConfig().getWindowDialog().countDown) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setCountFrom(ConfigManager.getInstance().getConfig().getWindowDialog().countDownTime);
            closeButton.setVisibility(View.GONE);
        } else {
            countDownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        if (builder.icon != null) {
            iconImage.setImageDrawable(builder.icon);
        }
        actionButton.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);


        // The same title goes into both the title and subtitle views.
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
            subtitleView.setText(builder.title);
        }
        // A non-empty message shows the text layout and hides the view layout and custom
        // container.
        if (!TextUtils.isEmpty(builder.message)) {
            textView.setText(builder.message);
            textLayout.setVisibility(View.VISIBLE);
            viewLayout.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.GONE);
        }

        // Runs after the message block, so a custom view wins over a message and hides the text
        // layout.
        if (builder.customView != null) {
            customViewContainer.removeAllViews();
            // A view can have only one parent; detaching first keeps addView from throwing when
            // the view is still attached from an earlier dialog.
            if (builder.customView.getParent() != null) {
                ((ViewGroup)builder.customView.getParent()).removeView(builder.customView);
            }
            customViewContainer.addView(builder.customView);
            customViewContainer.setVisibility(View.VISIBLE);
            viewLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
        }
        // An empty button text keeps the layout's default label.
        if (!TextUtils.isEmpty(builder.buttonText)) {
            actionButton.setText(builder.buttonText);
        }

        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Close calls onDismiss and then finishes. The action button goes through handleAction.
     */
    public void onClick(View v) {
        if (v.getId() == actionButton.getId()) {
            handleAction();
        }else if (v.getId() == closeButton.getId()) {
            if (builder.listener != null) {
                builder.listener.onDismiss();
            }
            finish();
        }
    }

    /**
     * Leaving the screen finishes the dialog without calling onDismiss or onConfirm.
     */
    public void onStop() {
        super.onStop();
        finish();
    }

    /**
     * When animated, the button fades out, actionLayout is shown, and the activity stays open.
     * Otherwise it finishes. Either way onConfirm is called right away, not after the fade, and
     * only once: a second tap or the countdown's end does nothing more.
     */
    private void handleAction() {
        if (actionTaken) {
            return;
        }
        actionTaken = true;
        if (animateOnClick) {
            ViewCompat.animate(actionButton).alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    actionButton.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                }
            }).start();
        } else {
            finish();
        }
        if (builder.listener != null) {
            builder.listener.onConfirm();
        }
    }

    /**
     * Undoes onCreate's setup: releases the pop banner, clears isShowing and unregisters the
     * dismiss receiver.
     */
    public void onDestroy() {
        super.onDestroy();
        BannerLoader.getInstance().release("pop_banner", AdFormat.ON_DESTROY);
        isShowing = false;
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).unregisterReceiver(dismissReceiver);
        EventTracker.logEvent("PopDialog_Destroyed");
    }

    private static boolean isShowing = false;

    /**
     * Starts as an empty builder on the application context, so onCreate finds a builder even if
     * show was never called; its listener is then null.
     */
    private static DialogBuilder builder = new DialogBuilder(AppContext.getAppContext());

    /**
     * onConfirm comes from handleAction; onDismiss only from the close button.
     */
    public interface DialogListener {
        void onConfirm();

        void onDismiss();
    }

    /**
     * Has an effect only while a dialog is between onCreate and onDestroy, the only time the
     * receiver is registered; any exception is swallowed.
     */
    public static void dismissPopDialog() {
        try {
            LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(new Intent(ACTION_DISMISS));
        } catch (Exception ignore) {
        }
    }

    BroadcastReceiver dismissReceiver;

    private final static String ACTION_DISMISS = "action_pop_dismiss";
    /**
     * Registered with the in-process local broadcast manager; on ACTION_DISMISS it just finishes
     * the activity.
     */
    private void registerDismissReceiver(Context context) {
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DISMISS);
        LocalBroadcastManager.getInstance(context).registerReceiver(dismissReceiver, filter);
    }



}
