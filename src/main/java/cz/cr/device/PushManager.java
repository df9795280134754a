/*
 * Eager singleton. Pending boost results are two pairs of PrefStore counters: the scheduled_*
 * totals, and the shown_* totals copied from them once a result is displayed. The difference
 * between them is what is still pending.
 */
package cz.cr.device;

import android.app.Activity;

/**
 * What reaches the user from outside the home screen: the click on the update notification, and
 * the result of scheduled boosts that ran in the background, shown once on the home screen.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * The "action_update" notification leads to the app's update.
     */
    public void handleNotificationClick(Activity activity) {
        UpdateHelper.checkForUpdate(activity);
    }

    /**
     * True when scheduled boosts ran since their result was last shown.
     */
    public boolean isPending() {
        return getPendingBoostTimes() > 0;
    }

    public int getPendingBoostTimes() {
        // Example: scheduled_boost_times 5 and shown_boost_times 3 give 2 pending boosts. Both
        // default to 0, so with nothing stored the result is 0.
        return PrefStore.getInt("scheduled_boost_times", 0) - PrefStore.getInt("shown_boost_times", 0);
    }

    /**
     * Sum of the memory percentages the pending boosts freed.
     */
    public int getPendingBoostPercent() {
        return PrefStore.getInt("scheduled_boost_percent", 0) - PrefStore.getInt("shown_boost_percent", 0);
    }

    /**
     * Marks the boosts so far as shown.
     */
    public void clearPending() {
        // Copies both totals rather than zeroing them, so boosts scheduled later are counted from
        // this point.
        PrefStore.putInt("shown_boost_times", PrefStore.getInt("scheduled_boost_times", 0));
        PrefStore.putInt("shown_boost_percent", PrefStore.getInt("scheduled_boost_percent", 0));
    }
}
