/*
 * Checks the screen receiver by sending broadcasts to the application and counting
 * ga_showchance_outint events in FirebaseAnalytics.EVENTS. Each adChances call advances the main
 * looper by one show interval and returns the running total. Successive calls within a test
 * therefore build on each other.
 */
package com.teltenor.cleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import com.teltenor.cleaner.MainApp;

import mobi.think.common.config.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.firebase.analytics.FirebaseAnalytics;
import org.robolectric.shadows.ShadowLooper;

/** The screen receiver MainApp registers: an out-of-app ad chance on unlock, repeated until the screen goes off. */
@RunWith(RobolectricTestRunner.class)
public class AbcBroadCastReceiverTest {

    @Before
    public void noEventsOfEarlierTests() {
        // EVENTS is static, so events recorded in earlier tests would otherwise add to the counts.
        FirebaseAnalytics.EVENTS.clear();
    }

    private static long adChances(String action) {
        Application app = RuntimeEnvironment.getApplication();
        if (action != null) {
            app.sendBroadcast(new Intent(action));
        }
        // the config's show_interval: 1800 s
        ShadowLooper.idleMainLooper(1800, TimeUnit.SECONDS);
        // Each event's name is at index 0. The list is not cleared between calls within a test, so
        // the count is cumulative.
        return FirebaseAnalytics.EVENTS.stream().filter(e -> e[0].equals("ga_showchance_outint")).count();
    }

    @Test
    public void unlockOffersOutAdsUntilScreenOff() {
        // Unlock plus one 1800 s interval gives 2, and another interval gives 3. After screen off,
        // a further interval adds none.
        assertEquals(2, adChances(Intent.ACTION_USER_PRESENT));
        assertEquals(3, adChances(null));
        assertEquals(3, adChances(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void theAppWideOverrideKeepsRepeatingForExcludedOrganicUsers() {
        // an install with no channel is organic
        Application app = RuntimeEnvironment.getApplication();
        // Removing the CHANNEL meta-data makes this install organic. exclude_organic marks such
        // users as excluded, and showAdsToOrganic is the override under test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("CHANNEL");
        ConfigManager.getInstance().getConfig().out_ad.exclude_organic = true;
        MainApp.showAdsToOrganic = true;
        try {
            assertEquals(2, adChances(Intent.ACTION_USER_PRESENT));
        } finally {
            ConfigManager.getInstance().getConfig().out_ad.exclude_organic = false;
            MainApp.showAdsToOrganic = false;
        }
    }
}
