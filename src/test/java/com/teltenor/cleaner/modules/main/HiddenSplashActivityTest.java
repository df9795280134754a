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
import com.teltenor.cleaner.receiver.AbcBroadCastReceiver;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class HiddenSplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** MainApp starts the service and its receivers; the launcher opens home, with the sign-up events on the first open only. */
    @Test
    public void appStartsAndTheLauncherOpensTheHomeScreen() throws Exception {
        assertTrue(app instanceof MainApp);
        assertEquals(PulseCleanerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            screenReceiver |= w.broadcastReceiver instanceof AbcBroadCastReceiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenReceiver);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        for (int i = 0; i < 2; i++) {
            HiddenSplashActivity splash = TestUtil.open(launch.setClassName(app, launcher.activityInfo.name));
            assertTrue(splash.isFinishing());
            assertEquals(MainActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        }
        assertEquals(1, Collections.frequency(AppEventsLogger.EVENTS, "sign_up"));
    }
}
