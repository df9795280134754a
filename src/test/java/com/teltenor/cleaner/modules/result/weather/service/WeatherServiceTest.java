/*
 * Checks that a weather request run by WeatherService stores weather for the right position. It
 * uses the device's last known location when that is allowed, and the saved position otherwise. A
 * local API server runs for each test, and ConfigManager's host property is cleared afterwards. In
 * the first test the stored weather must also reach PulseCleanerService, whose notification then
 * shows the temperature.
 */
package com.teltenor.cleaner.modules.result.weather.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltenor.apiserver.ApiServer;
import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.util.TemperatureFormatter;

import cz.cr.device.WeatherHelper;
import cz.cr.device.WeatherPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startApiServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that the host property does not carry over into later tests.
        System.clearProperty(ConfigManager.API_HOST_PROPERTY);
    }

    /** Runs a weather request as the service's scan alarm starts it, and waits for the stored weather. */
    private String request(String action) throws Exception {
        // Creating the service and then sending a start command runs the request as a started
        // service would, and the action chooses where the position comes from.
        Robolectric.buildService(WeatherService.class, new Intent(app, WeatherService.class).setAction(action)).create().startCommand(0, 1);
        // The weather is stored asynchronously, so the test polls for it instead of sleeping for a
        // fixed time.
        TestUtil.waitUntil(() -> WeatherHelper.getWeatherList() != null);
        // The first entry's location holds the queried position as latitude,longitude, for example
        // 48.5,16.25.
        return WeatherHelper.getWeatherList().get(0).location;
    }

    @Test
    public void weatherAtDeviceLocationReachesNotificationBar() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(16.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Created before the request so it can receive the update. The started-service list is
        // then cleared so the only start seen later is the one that follows the weather.
        ServiceController<PulseCleanerService> service = Robolectric.buildService(PulseCleanerService.class).create();
        shadowOf(app).clearStartedServices();

        // With the location permission granted, the GPS fix's coordinates are the ones queried.
        assertEquals("48.5,16.25", request("action_auto_get_weather"));
        TestUtil.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_UPDATE_NOTIFICATION_BAR", update.getAction());
        // Hands the update intent to the service that already exists; notification 0x1002 is then
        // read for the temperature it shows.
        service.withIntent(update).startCommand(0, 1);
        // The notification's remote views are inflated into a throwaway frame so the temperature
        // text can be read.
        TextView temperature = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0x1002).contentView.apply(app, new FrameLayout(app)).findViewById(R.id.a54);
        assertEquals(TemperatureFormatter.format(20), temperature.getText().toString());
        service.destroy();
    }

    @Test
    public void withoutLocationTheSavedPositionIsAsked() throws Exception {
        // No location permission is granted, so the saved 1.5, 2.5 must be the position the
        // request uses.
        WeatherPrefs.saveLocation(1.5, 2.5);
        assertEquals("1.5,2.5", request("action_active_get_weather"));
    }
}
