/*
 * Robolectric test of app start-up and the launcher path. It checks that the application started
 * PulseCleanerService and registered an AbcBroadCastReceiver for SCREEN_OFF. It then resolves the
 * launcher activity from the package manager and opens it repeatedly. Each time
 * HiddenSplashActivity must finish and start the next screen, chosen by the is_agreed_terms
 * preference. The steps share preference state and must run in this order.
 */
package com.teltenor.cleaner.modules.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.facebook.appevents.AppEventsLogger;
import com.teltenor.cleaner.MainApp;
import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.modules.termsandprivacy.LockerActivity;
import com.teltenor.cleaner.modules.termsandprivacy.TermsAndPrivacyActivity;
import com.teltenor.cleaner.receiver.AbcBroadCastReceiver;

import cz.cr.device.GpScorePrefs;
import cz.cr.device.PrefUtil;
import cz.cr.device.SharedPrefsHelper;

import java.util.Collections;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class HiddenSplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** MainApp starts the service and its receivers; the launcher opens the welcome page first, home once agreed, and the consent screen while not agreed. */
    @Test
    public void appStartsAndTheLauncherOpensWelcomeThenHomeOrConsent() throws Exception {
        assertTrue(app instanceof MainApp);
        // The service start is recorded while the application is created, so it is the first
        // started service.
        assertEquals(PulseCleanerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Uses |= so a single matching receiver among all registered ones is enough.
            screenReceiver |= w.broadcastReceiver instanceof AbcBroadCastReceiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenReceiver);

        // The launcher activity is looked up through the manifest's MAIN/LAUNCHER filter rather
        // than named directly.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        TermsAndPrivacyActivity welcome = TestUtil.open(launchedBy(launch));
        // On the welcome page, dq stores the agreement, finishes the page and starts MainActivity.
        welcome.findViewById(R.id.dq).performClick();
        assertTrue(PrefUtil.getBoolean(app, "is_agreed_terms", false));
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());

        // Once agreed, the splash goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), launchedBy(launch).getComponent().getClassName());
        // AppEventsLogger.EVENTS holds the logged event names; after these two launches exactly
        // two sign_up entries are expected.
        assertEquals(2, Collections.frequency(AppEventsLogger.EVENTS, "sign_up"));

        // Clearing the agreement sends the next launch to the consent screen, with the enter count
        // passed as an extra.
        SharedPrefsHelper.putBoolean(app, "is_agreed_terms", false);
        GpScorePrefs.setEnterTimes(app, 3);
        Intent consent = launchedBy(launch);
        assertEquals(3, consent.getIntExtra("enterTimes", 0));
        TestUtil.<LockerActivity>open(consent).findViewById(R.id.fm).performClick();
        // The default of true makes this fail if the key is missing, so fm must have stored false
        // while still opening home.
        assertFalse(PrefUtil.getBoolean(app, "is_agreed_terms", true));
        assertEquals(MainActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
    }

    /**
     * Opens the splash with the launch intent, requires it to finish at once, and returns the
     * intent it started.
     */
    private static Intent launchedBy(Intent launch) throws Exception {
        HiddenSplashActivity splash = TestUtil.open(launch);
        assertTrue(splash.isFinishing());
        return TestUtil.nextStarted();
    }
}
