/*
 * Caps the result page's interstitial per day. PrefStore keeps the day of year and that day's
 * count. canShow checks the count against ResultAdConfig, and onShow, called after each show,
 * raises it.
 */
package cz.cr.device;

import java.util.Calendar;

/**
 * The daily cap of the result page's interstitial (ResultAdConfig).
 */
public class InterstitialManager {
    private static final InterstitialManager instance = new InterstitialManager();

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        return instance;
    }

    public boolean canShow() {
        return AdSwitch.getInstance().isEnabled() && todayCount() < ResultAdConfig.getMaxShowsPerDay();
    }

    public void onShow() {
        int count = todayCount() + 1;
        PrefStore.putInt("result_int_day", today());
        PrefStore.putInt("result_int_count", count);
    }

    private int todayCount() {
        // A stored day other than today reads as 0: with day 45 saved and today being day 46, the
        // count restarts.
        return PrefStore.getInt("result_int_day", 0) == today() ? PrefStore.getInt("result_int_count", 0) : 0;
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}
