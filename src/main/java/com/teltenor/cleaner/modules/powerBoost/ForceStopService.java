/*
 * Accessibility service that acts only while BoostPanel has named a target through setTarget. Each
 * event reads the active window in one of two phases: find the Force stop button by the Settings
 * app's own label and click it, then click the confirm dialog's positive button and post
 * ResultEvent(true). A disabled button ends the target with ResultEvent(false). onServiceConnected
 * posts ResultEvent(false) when the guide was showing. The static fields are the only link between
 * BoostPanel and the running service.
 */
package com.teltenor.cleaner.modules.powerBoost;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import cz.cr.device.AccessibilityEvents;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The power boost's accessibility service. While BoostPanel has opened an app's "App info" screen,
 * it presses Force stop there, confirms the dialog with OK, and posts a ResultEvent.
 */
public class ForceStopService extends AccessibilityService {
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    /** Package whose App info screen BoostPanel opened; null when no force stop is asked for. */
    private static String targetPackage;
    /**
     * Selects the phase: false while looking for Force stop, true while waiting for the confirm
     * dialog.
     */
    private static boolean forceStopPressed = false;
    /** Set while BoostPanel shows the guide, so that turning this service on resumes the panel. */
    static boolean guideShown;

    /**
     * Sets the package to force-stop next (null for none).
     */
    static void setTarget(String packageName) {
        targetPackage = packageName;
        forceStopPressed = false;
    }

    /**
     * Whether the user has turned this service on in the accessibility settings.
     */
    static boolean isEnabled(Context context) {
        // The setting lists enabled services as flattened component names joined by ':'.
        // "pkg/.A:pkg/.B" splits into two names, each compared with this service's own.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName self = new ComponentName(context, ForceStopService.class);
        for (String name : enabled.split(":")) {
            if (self.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        if (guideShown) {
            // Cleared before posting, so a later reconnect posts nothing.
            guideShown = false;
            EventBus.getDefault().post(new AccessibilityEvents.ResultEvent(false));
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // With no target every event is ignored, so the service does nothing outside a boost step.
        if (targetPackage == null) {
            return;
        }
        // There may be no active window root at this moment; a later event tries again.
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (forceStopPressed) {
            // The confirm dialog: its positive button.
            List<AccessibilityNodeInfo> ok = root.findAccessibilityNodeInfosByViewId("android:id/button1");
            if (!ok.isEmpty() && click(ok.get(0))) {
                finishTarget(true);
            }
            return;
        }
        // Matches are taken in order. The first disabled match ends the step as already stopped,
        // and the first successful click moves on to the confirm phase. If no click succeeds, the
        // next event tries again.
        for (AccessibilityNodeInfo node : root.findAccessibilityNodeInfosByText(getForceStopLabel())) {
            if (!node.isEnabled()) {
                // The button is disabled when the app is already stopped.
                finishTarget(false);
                return;
            }
            if (click(node)) {
                forceStopPressed = true;
                return;
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    private void finishTarget(boolean result) {
        // The target is cleared before posting, so events that arrive afterwards are ignored.
        setTarget(null);
        EventBus.getDefault().post(new AccessibilityEvents.ResultEvent(result));
    }

    /**
     * Clicks the node, or its nearest clickable parent.
     */
    private static boolean click(AccessibilityNodeInfo node) {
        // A label is often plain text inside a clickable row or button, so the click goes to the
        // nearest clickable ancestor. If there is none, nothing is clicked.
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    /**
     * The Settings app's own label for the button, in the device language.
     */
    private String getForceStopLabel() {
        try {
            Resources res = getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
            // getIdentifier returns 0 when the Settings app has no such string, which falls
            // through to the English label.
            int id = res.getIdentifier("force_stop", "string", SETTINGS_PACKAGE);
            if (id != 0) {
                return res.getString(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no Settings app resources; use the English label
        }
        return "Force stop";
    }
}
