/*
 * Starts and finishes the transparent host activity MyFullActivity around an out-of-app
 * interstitial. prepare() starts it before the ad, and refresh() sends the local finish broadcast
 * after the ad closes.
 */
package com.teltenor.cleaner.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teltenor.cleaner.modules.main.MyFullActivity;

/**
 * A foreground host for out-of-app interstitials of networks that show only over an activity of
 * the app (AppLovin, Unity, IronSource): MyFullActivity, transparent.
 */
public class AdCacheHelper {

    /** The broadcast that finishes MyFullActivity. */
    private static final String ACTION_FINISH = "f_t_a_a";

    private AdCacheHelper() {
    }

    /**
     * Starts the host, so the ad shown after it has an activity to show over.
     */
    public static void prepare(Context context) {
        Intent intent = new Intent(context, MyFullActivity.class);
        // NEW_TASK is needed because the context may be an application or service context rather
        // than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The ad has closed: finishes the host.
     */
    public static void refresh(Context context) {
        // A local broadcast reaches only receivers in this process that are registered with
        // LocalBroadcastManager for ACTION_FINISH.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FINISH));
    }
}
