/*
 * The panel has to be set up in order. attach inflates the hidden panel into the activity's
 * content view, initView supplies the AppListAdapter whose ticked apps are used up, and
 * setOnBoostFinishedListener must come before the first step because openAppInfo calls the
 * listener. addLayoutListener then runs runAnimation once; after that the activity calls
 * runAnimation again for each ResultEvent. Each step removes the adapter's first ticked app, so
 * the ticked count drops by one per step. detach clears ForceStopService's target and guide flag.
 */
package com.teltenor.cleaner.modules.powerBoost;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cz.cr.device.IconCache;

import mobi.think.quic.boost.cleaner.R;

/**
 * The power boost panel, laid over the screen while the ticked apps are stopped one by one. Each
 * step takes the next ticked app, shows it, and opens its "App info" screen (request code 1024)
 * for ForceStopService to press Force stop; the activity runs the next step when the service's
 * ResultEvent arrives. While the service is off, the accessibility settings and the guide open
 * instead.
 */
public class BoostPanel {
    /**
     * The same code is used for the App info screen, the accessibility settings and the guide.
     */
    static final int REQUEST_FORCE_STOP = 1024;

    private Activity activity;
    private AppListAdapter adapter;
    private View panelView;
    private ImageView iconView;
    private TextView nameView;
    private TextView countView;
    /**
     * Only stored: this class reads and writes it just through getState and setState.
     */
    private int state;
    private OnBoostFinishedListener listener;

    public interface OnBoostFinishedListener {
        /**
         * Called when a step has opened an app's App info screen.
         */
        void onFinished();
    }

    public void setOnBoostFinishedListener(OnBoostFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the (hidden) panel on top of the activity's content.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Inflated with the content view as parent but not attached, so the layout params come
        // from that view. It is then added last and draws over everything already there.
        panelView = LayoutInflater.from(activity).inflate(R.layout.boost_panel, content, false);
        iconView = (ImageView) panelView.findViewById(R.id.boost_panel_icon);
        nameView = (TextView) panelView.findViewById(R.id.boost_panel_name);
        countView = (TextView) panelView.findViewById(R.id.boost_panel_count);
        panelView.setVisibility(View.GONE);
        content.addView(panelView);
    }

    public void initView(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Clears the shown app and count. The state is kept.
     */
    public void reload() {
        iconView.setImageDrawable(null);
        nameView.setText("");
        countView.setText("");
    }

    /**
     * Hides the panel, stops its animation and forgets the activity and any pending force stop.
     */
    public void detach() {
        hide();
        // Cancelling the running pop-in also skips its end action, so App info is not opened after
        // the activity has been let go.
        iconView.animate().cancel();
        ForceStopService.setTarget(null);
        ForceStopService.guideShown = false;
        activity = null;
    }

    public void showPanel() {
        panelView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        panelView.setVisibility(View.GONE);
    }

    /**
     * Shows how many ticked apps are left to stop.
     */
    public void updateCount() {
        // Read after removeSelectedApp, so the count already leaves out the app on show: 5 ticked
        // shows 4 on the first step.
        countView.setText(String.valueOf(adapter.getSelectedCount()));
    }

    /**
     * Runs the first step once the shown panel has been laid out.
     */
    public void addLayoutListener() {
        panelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layout passes, such as each step's text changes, do not
                // start extra steps.
                panelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                runAnimation();
            }
        });
    }

    /**
     * One step: the next ticked app pops in, then its App info screen opens.
     */
    public void runAnimation() {
        // Checked on every step. If the service is turned off mid-boost, the user is sent back to
        // the guide instead of to an App info screen that nobody will press.
        if (!ForceStopService.isEnabled(activity)) {
            showGuide();
            return;
        }
        // Takes and removes index 0, so each step uses up one app; the adapter must still hold a
        // ticked app at this point.
        final ApplicationInfo app = adapter.removeSelectedApp(0);
        iconView.setImageBitmap(IconCache.getInstance().getIcon(app));
        nameView.setText(app.loadLabel(activity.getPackageManager()));
        updateCount();
        // The icon is reset to zero size and no rotation, then grows and turns once over 600 ms.
        // App info opens only when the animation ends.
        iconView.setScaleX(0f);
        iconView.setScaleY(0f);
        iconView.setRotation(0f);
        iconView.animate().scaleX(1f).scaleY(1f).rotation(360f).setDuration(600)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        openAppInfo(app.packageName);
                    }
                }).start();
    }

    private void openAppInfo(String packageName) {
        // The target is set before the screen opens, so the service's first events from App info
        // already know their package. setTarget also clears the pressed flag left from the
        // previous app.
        ForceStopService.setTarget(packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        activity.startActivityForResult(intent, REQUEST_FORCE_STOP);
        // The listener runs as soon as the screen is requested, before the force stop has
        // happened.
        listener.onFinished();
    }

    /**
     * Opens the accessibility settings with the guide over them. Both use request code 1024, so the
     * activity closes them when the service, once turned on, posts its ResultEvent.
     */
    private void showGuide() {
        // Set first so that the service, once connected, posts the ResultEvent that resumes the
        // panel.
        ForceStopService.guideShown = true;
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), REQUEST_FORCE_STOP);
        // Started after the settings intent so the guide lands on top of the settings screen.
        activity.startActivityForResult(new Intent(activity, AccessibilityDialogActivity.class), REQUEST_FORCE_STOP);
    }

    public int getState() {
        return state;
    }

    /**
     * The number of apps ticked when the boost started.
     */
    public void setState(int state) {
        this.state = state;
    }
}
