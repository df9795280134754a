/*
 * A background IntentService that finds the device location and hands it to WeatherManager to
 * request weather. onHandleIntent runs on the service's worker thread and picks a path by action.
 * The automatic action is throttled by the last request time kept in WeatherPrefs, while the
 * active action always fetches. fetchWeather starts a SystemLocationFinder whose callbacks either
 * save the location and request time and then request weather, or report a location failure to
 * WeatherManager.
 */
package com.teltenor.cleaner.modules.result.weather.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cz.cr.device.LocationFinder;
import cz.cr.device.LocationInfo;
import cz.cr.device.PushLogger;
import cz.cr.device.SystemLocationFinder;
import cz.cr.device.WeatherManager;
import cz.cr.device.WeatherPrefs;

public class WeatherService extends IntentService {

    public WeatherService() {
        super("WeatherService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logDebug("onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            String action = intent.getAction();
            if ("action_auto_get_weather".equals(action)) {
                // Example: a last request ten minutes ago gives 600000 ms, which is not above the
                // 900000 ms (15 minute) limit, so nothing is fetched. Math.abs also lets a clock
                // that was set backwards past the limit trigger a fetch.
                long time = System.currentTimeMillis() - WeatherPrefs.getLastRequestTime();
                long delayMillis = 1000 * 60 * 15;

                if (Math.abs(time) > delayMillis) {
                    PushLogger.log("WeatherLog", "间隔时间:" + delayMillis);
                    fetchWeather();
                } else {
                    PushLogger.log("WeatherLog", "请求时间小于间隔时间");
                }

            } else if ("action_active_get_weather".equals(action)) {
                fetchWeather();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchWeather() throws Exception {
        PushLogger.log("WeatherLog", "process : getLocation");
        LocationFinder finder = new SystemLocationFinder(this);
        finder.setListener(new LocationFinder.Listener() {
            @Override
            public void onLocationFound(LocationFinder source, LocationInfo locationInfo) {
                // A missing result or a zero latitude or longitude counts as a failed lookup, so
                // an exact 0 coordinate is treated the same as no fix.
                if (locationInfo == null || locationInfo.latitude == 0 || locationInfo.longitude == 0) {
                    WeatherManager.getInstance(WeatherService.this).onLocationFailed();
                    return;
                }

                WeatherPrefs.saveLocation(locationInfo.latitude, locationInfo.longitude);
                // The request time is saved only here, after a usable fix, and it is the value the
                // 15-minute check in onHandleIntent compares against.
                WeatherPrefs.saveRequestTime(System.currentTimeMillis());

                WeatherManager.getInstance(WeatherService.this)
                        .requestWeather(locationInfo.latitude + "", locationInfo.longitude + "");
                stopSelf();
            }

            @Override
            public void onLocationError(LocationFinder source) {
                WeatherManager.getInstance(WeatherService.this)
                        .onLocationFailed();
                stopSelf();
                PushLogger.log("WeatherLog", "getLocation:Error");
            }

            @Override
            public void onLocationTimeout(LocationFinder source) {
                WeatherManager.getInstance(WeatherService.this)
                        .onLocationFailed();
                stopSelf();
                PushLogger.log("WeatherLog", "getLocation:Timeout");
            }
        });

        finder.start();
    }

    private void logDebug(String message) {
        Log.d("Alden", message);
    }
}
