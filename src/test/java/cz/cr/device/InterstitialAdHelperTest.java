/*
 * Tests of the interstitial shown outside the app. A USER_PRESENT broadcast, as sent on unlock,
 * starts a waterfall over the "out_int" units, and InterstitialAdHelper gates it with a daily cap
 * and a show interval. The gate state lives in PrefStore under "outad_day" (UTC day of year),
 * "today_outad_count" and "last_show_outint" (milliseconds). canShowAd decides a show, isPending
 * decides a preload, and checkAndCountDailyLimit counts a show. The last test follows
 * AdCacheHelper: prepare starts a MyFullActivity host, and after refresh the host finishes.
 */
package cz.cr.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.main.MyFullActivity;
import com.teltenor.cleaner.util.AdCacheHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Day of year in UTC, the same day the helper counts. On 1 January, today - 1 is 0, which
     * still differs from today, so the new-day check below holds.
     */
    private final int today = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_YEAR);

    @Before
    public void setUp() throws Exception {
        ActivityTrackerTest.forgetEarlierRequests();
    }

    private void unlock() {
        // Idling runs the receiver and every unit's answer, so the whole waterfall is logged when
        // this returns.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unlockWalksTheOutAdUnitsAndShowsNothing() {
        unlock();
        assertEquals(Arrays.asList(
                "facebook interstitial YOUR_FACEBOOK_OUT_INT", "facebook failed: 1001 No fill",
                "admob interstitial YOUR_ADMOB_OUT_INT", "admob failed: 3 no fill",
                "applovin interstitial YOUR_APPLOVIN_OUT_INT", "applovin failed: 204 no fill",
                "unity interstitial YOUR_UNITY_OUT_INT", "unity failed: -1 no fill",
                "isdl interstitial YOUR_IRONSOURCE_OUT_INT", "isdl failed: 509 No ads to show"),
                ActivityTrackerTest.walk("out_int"));
        // All five units failed, so no host was started and the day's count stays 0; only a shown
        // ad is counted.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, PrefStore.getInt("today_outad_count", 0));
    }

    @Test
    public void dailyCapAndIntervalHold() {
        long now = System.currentTimeMillis();
        PrefStore.putInt("outad_day", today);
        PrefStore.putInt("today_outad_count", 3); // max_times_day 3
        // A count of 3 on today's day is at the cap, so both a show and a preload are refused, and
        // the unlock below requests nothing.
        assertFalse(InterstitialAdHelper.canShowAd(app));
        assertFalse(InterstitialAdHelper.isPending(app));
        unlock();
        assertEquals(new ArrayList<String>(), ActivityTrackerTest.walk("out_int"));

        // show_interval 1800 s; the screen-off preload may start 60 s before it ends
        PrefStore.putInt("today_outad_count", 2);
        // 1790 s ago leaves 10 s of the interval: too early to show, but inside the 60 s preload
        // window.
        PrefStore.putLong("last_show_outint", now - 1790_000L);
        assertFalse(InterstitialAdHelper.canShowAd(app));
        assertTrue(InterstitialAdHelper.isPending(app));
        // The flag skips only the interval check, and a count of 2 is under the cap, so the show
        // is allowed. The finally resets the static flag for later tests.
        AppContext.skipIntervalCheck = true;
        try {
            assertTrue(InterstitialAdHelper.canShowAd(app));
        } finally {
            AppContext.skipIntervalCheck = false;
        }
        // 100 s left is outside the 60 s window, so no preload.
        PrefStore.putLong("last_show_outint", now - 1700_000L);
        assertFalse(InterstitialAdHelper.isPending(app));
        // 1801 s is past the 1800 s interval.
        PrefStore.putLong("last_show_outint", now - 1801_000L);
        assertTrue(InterstitialAdHelper.canShowAd(app));

        // the third show of the day reaches the cap; a new UTC day starts counting again
        assertTrue(InterstitialAdHelper.checkAndCountDailyLimit(true));
        assertEquals(3, PrefStore.getInt("today_outad_count", 0));
        // A stored day other than today counts as a new day. The cap no longer applies, and
        // counting resets the day to today and the count to this one show, returning false.
        PrefStore.putInt("outad_day", today - 1);
        assertTrue(InterstitialAdHelper.canShowAd(app));
        assertFalse(InterstitialAdHelper.checkAndCountDailyLimit(true));
        assertEquals(today, PrefStore.getInt("outad_day", 0));
        assertEquals(1, PrefStore.getInt("today_outad_count", 0));
    }

    @Test
    public void hostOfAnOutAdOpensAndClosesWithIt() throws Exception {
        AdCacheHelper.prepare(app);
        // prepare starts the host itself rather than returning it, so the test takes it from the
        // started-activity queue.
        Intent intent = TestUtil.nextStarted();
        assertEquals(MyFullActivity.class.getName(), intent.getComponent().getClassName());
        Activity host = TestUtil.open(intent);
        AdCacheHelper.refresh(app);
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
    }
}
