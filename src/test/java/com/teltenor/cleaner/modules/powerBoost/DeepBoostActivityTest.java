/*
 * Checks the deep boost flow. The page lists the running apps and, when the accessibility service
 * is off, opens the accessibility settings with a guide. Once the service is on, it opens each
 * app's details page in turn and finally starts the result page with the count of apps stopped.
 * Before each check the test advances the main looper by 1.5 seconds so that delayed steps have
 * run. A second test covers the case with nothing running.
 */
package com.teltenor.cleaner.modules.powerBoost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;

import cz.cr.device.AccessibilityEvents;
import cz.cr.device.ShadowProcessMemory;

import java.time.Duration;

import mobi.think.quic.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepBoostActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void panelGuidesToTheServiceThenStopsEachAppAndOpensTheResult() throws Exception {
        // These two packages are what the grid must list. The wait below expects exactly two items
        // and an enabled boost button.
        ShadowProcessMemory.run("com.a", "com.b");
        DeepBoostActivity activity = TestUtil.open(
                new Intent(app, DeepBoostActivity.class).putExtra("source", "MainIcon"));
        RecyclerView grid = activity.findViewById(R.id.ch);
        TestUtil.waitUntil(() -> grid.getAdapter().getItemCount() == 2 && activity.findViewById(R.id.fd).isEnabled());

        activity.findViewById(R.id.fd).performClick();
        idle(1500);
        // The service is off: the accessibility settings open with the guide over them.
        assertEquals(AccessibilityDialogActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, TestUtil.nextStarted().getAction());

        // Turns the service on the way the settings would record it, then connects it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, ForceStopService.class).flattenToString());
        Robolectric.setupService(ForceStopService.class).onServiceConnected();
        for (String pkg : new String[]{"com.a", "com.b"}) {
            idle(1500);
            Intent info = TestUtil.nextStarted();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
            assertEquals("package:" + pkg, info.getDataString());
            // Reporting success for the current app lets the flow move on to the next package.
            EventBus.getDefault().post(new AccessibilityEvents.ResultEvent(true));
        }

        TestUtil.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = TestUtil.nextStarted();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("resultType", 0));
        // Both apps reported success, so the size is 2, and the source given at launch is passed
        // through.
        assertEquals("2", result.getStringExtra("resultSize"));
        assertEquals("MainIcon", result.getStringExtra("source"));
    }

    @Test
    public void withNoRunningAppsTheResultOpensAtOnceWithNoSize() throws Exception {
        TestUtil.open(new Intent(app, DeepBoostActivity.class));
        // With no running apps, the result page starts without any click.
        TestUtil.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent result = TestUtil.nextStarted();
        assertEquals(1, result.getIntExtra("resultType", 0));
        // When nothing was stopped, no size is sent at all rather than 0.
        assertFalse(result.hasExtra("resultSize"));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock so that tasks posted with a delay up to this long get
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
