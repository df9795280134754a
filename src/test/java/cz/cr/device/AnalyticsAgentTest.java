/*
 * Checks that app start-up registers with a local ApiServer and stores the user id it returns. The
 * server is started once for the class before any test. The test then polls
 * AnalyticsAgent.getUserId, where 0 means nothing stored yet, because registration runs
 * asynchronously.
 */
package cz.cr.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.teltenor.apiserver.ApiServer;
import com.teltenor.cleaner.TestUtil;

import mobi.think.common.config.ConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAgentTest {

    private static ApiServer server;

    /** Before the app starts, so its start-up registers with this server. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = TestUtil.startApiServer();
    }

    @AfterClass
    public static void stopServer() {
        // The host property is cleared so later test classes in the same JVM do not send requests
        // to the stopped server.
        System.clearProperty(ConfigManager.API_HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void appStartRegistersAndStoresUserId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUtil.waitUntil(() -> AnalyticsAgent.getUserId(app) != 0L);
        // The first id this fresh server hands out.
        assertEquals(1L, AnalyticsAgent.getUserId(app));
    }
}
