/*
 * Robolectric tests that follow the ad layer's waterfall. A placement loads by requesting its
 * configured units one after another, and each request and each failure is logged under the
 * "AdLib" tag with the placement as prefix. walk() turns that log back into one list per
 * placement. The tests share the ActivityTracker and AdConfig singletons, so forgetEarlierRequests
 * (also reused by other test classes) must run before any load in a test. A load's answers arrive
 * on the main looper, so each load is followed by idling it before the log is read.
 */
package cz.cr.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    /** The ad layer's log lines of one placement, in order. */
    static List<String> walk(String placement) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdLib")) {
            if (item.msg.startsWith(placement + ": ")) {
                // Cuts the placement and its ": " separator, which is the placement's length plus
                // two characters, so "result_int: admob failed: 3 no fill" yields "admob failed: 3
                // no fill". Because the match requires ": " right after the name, a placement
                // whose name merely starts with this one is not picked up.
                lines.add(item.msg.substring(placement.length() + 2));
            }
        }
        return lines;
    }

    /** Requests of earlier tests whose answers died with their looper would hold their placements. */
    @Before
    public void setUp() throws Exception {
        forgetEarlierRequests();
    }

    static void forgetEarlierRequests() throws Exception {
        // Idling first lets callbacks still queued from an earlier test run now, so their log
        // lines land before the clear below and not in this test's walk.
        ShadowLooper.idleMainLooper();
        // The tracker keeps in-flight requests in its private map "loading". Emptying it through
        // reflection lets a placement whose earlier request never answered be requested again
        // instead of being held.
        Field loading = ActivityTracker.class.getDeclaredField("loading");
        loading.setAccessible(true);
        ((Map<?, ?>) loading.get(ActivityTracker.getInstance())).clear();
        ShadowLog.clear();
    }

    @Test
    public void resultPageWalksItsUnitsAndLeavesWithNoAd() throws Exception {
        List<String> events = new ArrayList<>();
        // The listener receives event names such as "ad_request_result_int", collected here to be
        // checked after the load.
        ActivityTracker.getInstance().setEventListener(events::add);
        // as CpuCoolerActivity.openResult builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanerResultActivity.class)
                .putExtra("resultType", 6).putExtra("source", "test");
        Activity page = TestUtil.open(intent);
        // Opening the page starts both of its placements, and idling runs every unit's answer so
        // the whole waterfall is logged before the checks.
        ShadowLooper.idleMainLooper();

        // Each unit appears as its request line, then its failure line, and the next unit is
        // requested only after the previous one failed, so the order is fixed.
        assertEquals(Arrays.asList(
                "facebook native_int YOUR_FACEBOOK_RESULT_INT", "facebook failed: 1001 No fill",
                "admob interstitial YOUR_ADMOB_RESULT_INT", "admob failed: 3 no fill",
                "applovin interstitial YOUR_APPLOVIN_RESULT_INT", "applovin failed: 204 no fill"), walk("result_int"));
        assertEquals(Arrays.asList(
                "facebook native YOUR_FACEBOOK_RESULT_NATIVE", "facebook failed: 1001 No fill",
                "admob native YOUR_ADMOB_RESULT_NATIVE", "admob failed: 3 no fill"), walk("result_native"));
        // containsAll rather than equals, since the same listener may receive other events too.
        assertTrue(events.containsAll(Arrays.asList("ad_request_result_int", "ad_nofill_result_int",
                "ad_request_result_native", "ad_nofill_result_native")));

        // no interstitial came, so back leaves the page at once instead of waiting for an ad's close
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void unitsThatCannotLoadMoveOnAndAdsOffRequestNothing() throws Exception {
        com.teltenor.adlibrary.internal.bean.AdConfig placement = new com.teltenor.adlibrary.internal.bean.AdConfig();
        placement.placement = "test_int";
        placement.units = new ArrayList<>();
        // Four units that each fail a different way: a platform with no adapter, a type the
        // platform does not know, a type it does not support, and a real request with no fill.
        // Local rejections report code -1 and still pass on to the next unit, so all four appear
        // in order.
        for (String[] u : new String[][]{{"nowhere", "interstitial"}, {"facebook", "video"}, {"unity", "native"}, {"admob", "banner"}}) {
            com.teltenor.adlibrary.internal.bean.AdConfig.AdUnit unit = new com.teltenor.adlibrary.internal.bean.AdConfig.AdUnit();
            unit.platform = u[0];
            unit.type = u[1];
            unit.id = "id";
            placement.units.add(unit);
        }
        AdConfig.getInstance().placements.add(placement);

        ActivityTracker.getInstance().loadAd("test_int", null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(
                "nowhere failed: -1 no adapter for nowhere",
                "facebook video id", "facebook failed: -1 unknown unit type video",
                "unity native id", "unity failed: -1 native not supported",
                "admob banner id", "admob failed: 3 no fill"), walk("test_int"));

        // Cleared so the walk below sees only what the disabled load logs.
        ShadowLog.clear();
        AdConfig.getInstance().enable = false;
        // The finally restores enable even if the load throws, because the flag lives on the
        // shared singleton that later tests load through.
        try {
            ActivityTracker.getInstance().loadAd("test_int", null);
            ShadowLooper.idleMainLooper();
        } finally {
            AdConfig.getInstance().enable = true;
        }
        assertEquals(new ArrayList<String>(), walk("test_int"));
    }
}
