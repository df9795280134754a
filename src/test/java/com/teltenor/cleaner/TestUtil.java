/*
 * Shared helpers for the Robolectric tests. waitUntil pumps the main looper and polls a condition,
 * so a test can wait on work that ends on other threads. nextStarted and open take the next
 * started activity intent and build that activity as the system would. startApiServer runs a local
 * ApiServer and publishes its URL under ConfigManager.API_HOST_PROPERTY.
 */
package com.teltenor.cleaner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.teltenor.apiserver.ApiServer;

import java.util.concurrent.Callable;

import mobi.think.common.config.ConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: waiting on the app's background work, opening the screens the app starts, and the API server
 * stand-in.
 */
public final class TestUtil {

    /**
     * Only static helpers here, so the class is never instantiated.
     */
    private TestUtil() {
    }

    /** Runs the main looper while background threads go on, until the condition holds (at most 20 s). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, so the 20 s includes the sleeps and the time spent
        // running the condition, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first lets callbacks that other threads posted to the main thread run, so a
            // condition that rests on main-thread delivery can turn true.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline test, so a pass that meets it just
            // after the deadline still returns; fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** The next activity intent the app started. */
    public static Intent nextStarted() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** Sets up the activity the intent names, as the system would for a started intent. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the API server stand-in on a free port and points the app's config at it. */
    public static ApiServer startApiServer() throws Exception {
        // Port 0 leaves the choice of port open, and getUrl reports the one actually used.
        ApiServer server = new ApiServer(0);
        server.start();
        System.setProperty(ConfigManager.API_HOST_PROPERTY, server.getUrl());
        return server;
    }
}
