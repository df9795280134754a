/*
 * Runs startup checks for the main page. At construction it logs a page view unless hints are
 * skipped, then 500 ms later may report an auto-start settings action to the listener, gated by a
 * stored launch counter, a remote frequency list and a one-time checked flag. On back press it
 * evaluates a big-file recommendation, which also writes the "is_trigger_big_file_red" preference
 * that NavigationItems turns into the drawer's red dot. markAutoStartChecked turns the prompt off
 * for good.
 */
package com.teltenor.cleaner.modules.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.InstallRecord;

import cz.cr.device.AppContext;
import cz.cr.device.BaseController;
import cz.cr.device.PrefStore;
import cz.cr.device.PushLogger;
import cz.cr.device.RecommendManager;

import java.util.List;

import mobi.think.common.config.ConfigManager;

public class StartupHintController extends BaseController {

    public interface OnAutoStartListener {
        void onAutoStartFound(String intentAction);
    }

    /**
     * When true, both the page event and the auto-start prompt are skipped; the delayed check
     * still runs but returns at once.
     */
    private final boolean skipHints;
    /**
     * new Handler() binds to the constructing thread's Looper, so this class must be created on a
     * thread that has one.
     */
    private Handler handler = new Handler();
    private OnAutoStartListener listener;

    public StartupHintController(boolean skipHints, OnAutoStartListener listener) {
        this.skipHints = skipHints;
        this.listener = listener;

        if (!skipHints) {
            EventTracker.logEvent("Show_Mainpage");
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAutoStartPrompt();
            }
        }, 500);

    }

    /**
     * Returns true to take the back press when the recommendation is due; the evaluation runs on
     * every call and rewrites the red-dot preference each time, except within the first hour after
     * install.
     */
    public boolean handleBackPressed() {
        if (checkBigFileRecommendation() == 1) {
            RecommendManager.getInstance().markBigFileShown();
            return true;
        }
        return false;
    }

    private void checkAutoStartPrompt() {
        if (skipHints) {
            return;
        }

        // Once markAutoStartChecked has run, no later check prompts or counts.
        if (PrefStore.getBoolean("autoStartChecked", false)) {
            return;
        }

        boolean showToast = ConfigManager.getInstance().getConfig().getAutoStartToast().isOpen();
        int[] showFrequency = ConfigManager.getInstance().getConfig().getAutoStartToast().getFrequency();
        // The counter grows on every check past the flag, even when the remote toast switch is
        // off.
        int checkCount = PrefStore.getInt("autoStartCheckCount", 0);
        PrefStore.putInt("autoStartCheckCount", checkCount + 1);

        boolean isListedCount = false;
        // Matches the new count against the remote list; with frequency {1, 3, 5}, a stored count
        // of 2 gives check number 3, which matches, while a stored count of 3 gives 4, which does
        // not.
        for(int i = 0; i < showFrequency.length;i++) {
            if (showFrequency[i] == (checkCount + 1)) {
                isListedCount = true;
                break;
            }
        }

        if (showToast && isListedCount) {
            final String[] autoStartActions = {
                    "miui.intent.action.OP_AUTO_START",
                    "android.intent.action.startup_manager",
                    "huawei.intent.action.HSM_PROTECTED_APPS"
            };

            // Actions are tried in order and the first one that resolves is reported, so at most
            // one prompt fires per check.
            for (String action : autoStartActions) {
                if (isAutoStartActivityAvailable(action)) {
                    EventTracker.logEvent("Show_AutoStart_Dialog");
                    listener.onAutoStartFound(action);

                    return;
                }
            }
        }
    }

    public void markAutoStartChecked() {
        PrefStore.putBoolean("autoStartChecked", true);
    }

    private boolean isAutoStartActivityAvailable(String action) {
        Intent autoStartIntent = new Intent(action);
        // Only the first resolved activity is checked, and it must be both enabled and exported to
        // count as available.
        List<ResolveInfo> list = AppContext.getContext().getPackageManager().queryIntentActivities(autoStartIntent, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0){
            ResolveInfo info = list.get(0);
            if(info != null && info.activityInfo.enabled && info.activityInfo.exported){
                return true;
            }
        }
        return false;
    }


    @Override
    public void onPageShown() {

    }

    private int checkBigFileRecommendation() {
        // check in last 1h
        long lastInstallTime = InstallRecord.getInstance(AppContext.getContext()).getInstallTime();
        // Within one hour (3600 × 1000 ms) of the install time this returns 0 without touching the
        // red-dot preference.
        if (System.currentTimeMillis() - lastInstallTime <= 3600 * 1000) {
            return 0;
        }

        int usage = RecommendManager.getInstance().getUseCount();
        long junkSize = RecommendManager.getInstance().getJunkSize();
        long timeSinceLastUse = RecommendManager.getInstance().getTimeSinceLastUse();
        int bigFileCount = RecommendManager.getInstance().getBigFileCount();
        int showCount = RecommendManager.getInstance().getShowCountToday();
        long timeSinceLastDialog = RecommendManager.getInstance().getTimeSinceLastDialog();
        RecommendManager.getInstance().getBigFileSize();

        // Logs each condition below as true or false joined by "--". useInterval is in days: 3
        // days gives 3 × 3600 × 24 × 1000 = 259,200,000 ms.
        PushLogger.log("BigFileScanner", (usage <= ConfigManager.getInstance().getConfig().getShowRecommendBigFile().useTimes)
                + "--" + (timeSinceLastUse > ConfigManager.getInstance().getConfig().getShowRecommendBigFile().useInterval * 3600L * 24 * 1000)
                + "--" + (showCount < ConfigManager.getInstance().getConfig().getShowRecommendBigFile().maxShowPerDay)
                + "--" + (timeSinceLastDialog > ConfigManager.getInstance().getConfig().getShowRecommendBigFile().showDialogInterval)
                + "--" + (junkSize > 126248550)
                + "--" + (bigFileCount >= 1));
        // The red dot needs the big-file feature on, either a low use count or a long gap since
        // last use, junk above the fixed 126248550 threshold, and at least one big file.
        if (ConfigManager.getInstance().getConfig().getConsts().isShowBigFile()
                && (usage <= ConfigManager.getInstance().getConfig().getShowRecommendBigFile().useTimes
                || timeSinceLastUse > ConfigManager.getInstance().getConfig().getShowRecommendBigFile().useInterval * 3600L * 24 * 1000)
                && junkSize > 126248550
                && bigFileCount >= 1) {
            PrefStore.putBoolean("is_trigger_big_file_red", true);
            // The dialog needs more than the dot: fewer shows today than maxShowPerDay, and a gap
            // since the last dialog beyond showDialogInterval, which is compared as given without
            // any unit conversion.
            if (showCount < ConfigManager.getInstance().getConfig().getShowRecommendBigFile().maxShowPerDay
                    && timeSinceLastDialog > ConfigManager.getInstance().getConfig().getShowRecommendBigFile().showDialogInterval) {
                return 1;
            }
        } else {
            // Clearing the preference lets the dot disappear once the conditions lapse.
            PrefStore.putBoolean("is_trigger_big_file_red", false);
        }

        return 0;
    }
}
