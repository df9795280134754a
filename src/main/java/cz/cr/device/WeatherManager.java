/*
 * A lazily created singleton that fetches the weather for a position over HTTP, stores the list
 * through WeatherPrefs, and then starts PulseCleanerService to redraw its notification bar.
 * onLocationFailed reuses the coordinates in WeatherPrefs, so it does anything only after
 * saveLocation has run once.
 */
package cz.cr.device;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.modules.result.weather.jsonbean.WeatherEntity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import mobi.think.common.config.ConfigManager;

/**
 * Asks the app's API server for the weather at a position and keeps the answer for WeatherHelper.
 * The request is blocking, so it is called from a worker thread (WeatherService).
 */
public class WeatherManager {
    private static WeatherManager instance;

    /**
     * The context argument is not used; one instance serves every caller.
     */
    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    /**
     * The server's answer to GET {host}/weather?lat=&lon=.
     */
    static class WeatherReply {
        /**
         * Gson fills this by field name from the reply's "weather" array.
         */
        List<WeatherEntity.WeathDataBean> weather;
    }

    /**
     * Fetches the weather at lat/lon (degrees as text). The answer replaces the stored list and
     * the notification bar is redrawn with it; on failure the stored list stays.
     */
    public void requestWeather(String lat, String lon) {
        String host = ConfigManager.getInstance().getConfig().getConsts().getApiServerHost();
        try {
            // lat and lon are joined in as given, with no encoding, so callers pass plain decimal
            // text such as "50.08".
            HttpURLConnection connection = (HttpURLConnection) new URL(host + "/weather?lat=" + lat + "&lon=" + lon).openConnection();
            Gson gson = new Gson();
            // getInputStream throws IOException on a connection failure or an error HTTP status,
            // which skips both the store and the bar update.
            WeatherReply reply = gson.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), WeatherReply.class);
            connection.disconnect();
            // Only the list is serialised again, so WeatherHelper reads a bare JSON array.
            WeatherPrefs.saveWeather(gson.toJson(reply.weather));
            // The service is started with this action even if it is already running; it then
            // receives the intent again.
            AppContext.getContext().startService(new Intent(AppContext.getContext(), PulseCleanerService.class)
                    .setAction("ACTION_UPDATE_NOTIFICATION_BAR"));
        } catch (IOException e) {
            // Only IOException is caught; a malformed body makes Gson throw an unchecked
            // exception, which reaches the caller.
            PushLogger.log("WeatherLog", "weather request failed: " + e);
        }
    }

    /**
     * No position now: asks for the weather at the last saved position, if there is one.
     */
    public void onLocationFailed() {
        // Both strings come from WeatherPrefs.saveLocation, which writes them together.
        String lat = WeatherPrefs.getLatitude();
        String lon = WeatherPrefs.getLongitude();
        if (lat != null && lon != null) {
            requestWeather(lat, lon);
        }
    }
}
