package cz.cr.device;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.modules.result.weather.jsonbean.WeatherEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import mobi.think.common.config.ConfigManager;

/**
 * Asks the app's API server for the weather at a position and keeps the answer for WeatherHelper.
 * The request is blocking, so it is called from a worker thread (WeatherService).
 */
public class WeatherManager {
    private static WeatherManager instance;

    private final Context context;

    private WeatherManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherManager(context);
        }
        return instance;
    }

    /**
     * The server's answer to GET {host}/weather?lat=&lon=.
     */
    static class WeatherReply {
        WeatherEntity.WeatherLocation location;
        List<WeatherEntity.WeathDataBean> weather;
    }

    /**
     * Fetches the weather at lat/lon (degrees as text). A non-empty answer replaces the stored list
     * and the notification bar is redrawn with it; on failure the stored list stays.
     */
    public void requestWeather(String lat, String lon) {
        String host = ConfigManager.getInstance().getConfig().getConsts().getApiServerHost();
        try {
            URL url = new URL(host + "/weather?lat=" + URLEncoder.encode(lat, "UTF-8")
                    + "&lon=" + URLEncoder.encode(lon, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            String body;
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    PushLogger.log("WeatherLog", "weather request failed: HTTP " + code);
                    return;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                body = out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
            Gson gson = new Gson();
            WeatherReply reply = gson.fromJson(body, WeatherReply.class);
            if (reply == null || reply.weather == null || reply.weather.isEmpty()) {
                PushLogger.log("WeatherLog", "weather request: empty answer");
                return;
            }
            WeatherPrefs.saveWeather(gson.toJson(reply.weather));
            PushLogger.log("WeatherLog", "weather saved: " + reply.weather.size());
            refreshNotificationBar();
        } catch (IOException | JsonParseException e) {
            PushLogger.log("WeatherLog", "weather request failed: " + e);
        }
    }

    /**
     * No position now: asks for the weather at the last saved position, if there is one.
     */
    public void onLocationFailed() {
        String lat = WeatherPrefs.getLatitude();
        String lon = WeatherPrefs.getLongitude();
        if (lat != null && lon != null) {
            requestWeather(lat, lon);
        }
    }

    private void refreshNotificationBar() {
        Intent intent = new Intent(context, PulseCleanerService.class);
        intent.setAction("ACTION_UPDATE_NOTIFICATION_BAR");
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
