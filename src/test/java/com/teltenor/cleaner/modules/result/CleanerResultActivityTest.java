/*
 * Checks the result page that the cleaning features open: its title and summary for each result
 * type, the time stamps it stores, the cards it fills, its menu actions and its rating prompts.
 * Each case builds the intent with a result type, a source and an optional size. It then runs the
 * main looper for 2 seconds before any check. Card content is read by flattening every text view
 * under a card into one string.
 */
package com.teltenor.cleaner.modules.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.result.view.FunctionCardView;
import com.teltenor.cleaner.modules.whitelist.WhiteListActivity;
import com.teltenor.cleaner.util.TemperatureFormatter;

import cz.cr.device.FunctionCardModel;
import cz.cr.device.FunctionType;
import cz.cr.device.GpScoreDialog;
import cz.cr.device.GpScorePrefs;
import cz.cr.device.PrefStore;
import cz.cr.device.SizeFormatter;
import cz.cr.device.WeatherPrefs;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CleanerResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the page from the intent its callers build. */
    private CleanerResultActivity open(int type, String size) throws Exception {
        // The size extra is left out when null, so the page sees it as absent rather than as an
        // empty string.
        Intent intent = new Intent(app, CleanerResultActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("resultType", type).putExtra("source", "Main");
        if (size != null) {
            intent.putExtra("resultSize", size);
        }
        return open(intent);
    }

    private CleanerResultActivity open(Intent intent) throws Exception {
        CleanerResultActivity page = TestUtil.open(intent);
        // Runs posted and delayed main-thread work for 2 seconds so the page has settled before
        // the caller inspects it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return page;
    }

    private static String text(CleanerResultActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Every text shown inside a view. */
    private static String texts(View view) {
        // A TextView ends the walk and adds its text plus a bar. A group adds its children in
        // order, and any other view adds nothing. For example, a layout holding Oslo and Light
        // rain yields "Oslo|Light rain|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static ActionMenuView menu(CleanerResultActivity page) {
        return page.findViewById(R.id.pa);
    }

    @Test
    public void junkResultShowsSizeAndFilledCards() throws Exception {
        // 5 << 20 is 5 MB in bytes, and the saved-total card must show it formatted.
        PrefStore.putLong("Bar_SAVED_TOTAL", 5L << 20);
        WeatherPrefs.saveWeather("[{\"city\":\"Oslo\",\"weatherCondition\":\"Light rain\",\"tempC\":12}]");
        CleanerResultActivity page = open(2, "12.3MB");

        assertEquals("ku", text(page, R.id.title));
        assertEquals("qf  12.3MB", text(page, R.id.zl));
        // A junk result that has a size stores the clean time.
        assertTrue(PrefStore.getLong("junk_time", 0L) > 0);
        assertEquals(View.GONE, menu(page).getVisibility());
        assertTrue(texts(page.findViewById(R.id.zh)).contains(SizeFormatter.format(5L << 20)));
        assertTrue(texts(page.findViewById(R.id.a52)).contains("Oslo|Light rain|" + TemperatureFormatter.format(12)));
        assertTrue(texts(page.findViewById(R.id.gw)).contains(Build.MODEL));
        // None of these four tiles may repeat the junk title.
        for (int id : new int[]{R.id.k7, R.id.k8, R.id.k9, R.id.k_}) {
            assertNotEquals("ku", text(page, id));
        }
        // the next step after a junk clean is a phone boost
        assertTrue(texts(page.findViewById(R.id.bv)).contains("ov|"));
        assertEquals("p0|", texts(page.findViewById(R.id.il)).substring(0, 3));
        page.findViewById(R.id.gf).performClick();
        // The rate button opens the store page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), TestUtil.nextStarted().getDataString());

        // nothing cleaned: its own text, no clean time, and no weather card without weather
        PrefStore.putLong("junk_time", 0L);
        WeatherPrefs.saveWeather(null);
        // An empty size counts as nothing cleaned.
        page = open(2, "");
        assertEquals("er", text(page, R.id.zl));
        assertEquals(0L, PrefStore.getLong("junk_time", 0L));
        assertEquals(View.GONE, page.findViewById(R.id.a52).getVisibility());
    }

    @Test
    public void boostResultsAndTheirShortcut() throws Exception {
        CleanerResultActivity page = open(1, "300MB");
        assertEquals("kv", text(page, R.id.title));
        assertEquals("no 300MB", text(page, R.id.zl));
        assertTrue(PrefStore.getLong("super_boost_time", 0L) > 0);

        // The phone boost size arrives already worded and must be shown unchanged.
        page = open(3, "je 200MB");
        assertEquals("ov", text(page, R.id.title));
        assertEquals("je 200MB", text(page, R.id.zl));
        assertTrue(PrefStore.getLong("phone_boost_time", 0L) > 0);

        // Runs the menu item directly. It must pin exactly one shortcut to the phone boost
        // carrying the from_shortcut flag, and confirm with a toast.
        menu(page).getMenu().performIdentifierAction(R.id.as, 0);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(PhoneBoostingActivity.class.getName(), shortcut.getComponent().getClassName());
        assertTrue(shortcut.getBooleanExtra("from_shortcut", false));
        assertEquals("gk", pinned.get(0).getShortLabel().toString());
        assertEquals("gn", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cpuResultShowsTheDropThenTheStoredTemperature() throws Exception {
        // No CLEAR_TOP flag or source this time. The size is the temperature drop in degrees.
        CleanerResultActivity page = open(new Intent(app, CleanerResultActivity.class).putExtra("resultType", 4)
                .putExtra("resultCurrentTemp", "50").putExtra("resultSize", "8"));
        assertEquals("gb", text(page, R.id.title));
        // 50 minus the drop of 8 is stored as 42.
        assertEquals(42, PrefStore.getInt("cpu_cool_temp", 0));
        // Each temperature is converted and then subtracted, which differs from converting the 8
        // alone whenever the unit has an offset.
        int drop = TemperatureFormatter.convert(50) - TemperatureFormatter.convert(42);
        assertEquals("-" + drop + TemperatureFormatter.getUnit(), text(page, R.id.a15));
        assertEquals(TemperatureFormatter.convert(42) + TemperatureFormatter.getUnit(), text(page, R.id.zl));
        assertTrue(text(page, R.id.g9).startsWith("g9 "));

        // a later visit inside the cooling period shows what the first one stored
        page = open(5, null);
        // Type 5 carries no size, so the stored 42 is shown through format.
        assertEquals(TemperatureFormatter.format(42), text(page, R.id.zl));
    }

    @Test
    public void batteryResultShowsTheTotalAndWhiteList() throws Exception {
        // A level of 40 on a scale of 100 gives the 40% expected below when no count is passed.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        CleanerResultActivity page = open(10, "3");
        assertEquals(View.GONE, page.findViewById(R.id.vz).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cy).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cx).getVisibility());
        assertEquals("result_battery_total 3|", texts(page.findViewById(R.id.cy)));

        // A positive height shows the menu is laid out for this type, unlike the junk result where
        // it is gone.
        assertTrue(menu(page).getHeight() > 0);
        menu(page).getMenu().performIdentifierAction(R.id.b1, 0);
        assertEquals(WhiteListActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());

        // nothing optimised: the battery level stands in
        page = open(10, null);
        assertEquals("result_battery_total 40%|", texts(page.findViewById(R.id.cy)));
    }

    @Test
    public void ratingOffersFollowTheirConditions() throws Exception {
        // no Play Store: no offer, and the visit is not counted
        open(2, "1MB");
        // Without com.android.vending installed, no dialog appears and the enter count stays at 0.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, GpScorePrefs.getEnterTimes(app));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // the first configured threshold (2) is met: the Play score dialog
        GpScorePrefs.setEnterTimes(app, 2);
        open(2, "1MB");
        assertTrue(ShadowDialog.getLatestDialog() instanceof GpScoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After the score dialog the interval index stands at 1.
        assertEquals(1, GpScorePrefs.getIntervalIndex(app));

        // between thresholds: the fallback prompt, then not again within its interval
        ShadowDialog.reset();
        open(2, "1MB");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The fallback prompt leaves the interval index at 1 but records its own time, and that
        // time keeps it from showing on the next visit.
        assertEquals(1, GpScorePrefs.getIntervalIndex(app));
        assertTrue(GpScorePrefs.getRatingPromptTime(app) > 0);
        ShadowDialog.reset();
        open(2, "1MB");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSecurityFunctionCardOpensNothing() throws Exception {
        FunctionCardView card = new FunctionCardView(open(2, "1MB"));
        // Drops the activities started while the page opened, so any start seen afterwards must
        // come from the click.
        shadowOf(app).clearNextStartedActivities();
        card.setItem(new FunctionCardModel(FunctionType.SECURITY, 0));
        card.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
