/*
 * Static accessors over a private preferences file. Each call fetches the SharedPreferences again
 * through AppContext, and writes use apply(), so a later read sees them at once while the disk
 * write happens in the background.
 */
package cz.cr.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored weather state: the last position, the time of the last request and the last weather list
 * (as the JSON WeatherHelper reads).
 */
public class WeatherPrefs {
    private static final String PREFS_NAME = "weather";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLastRequestTime() {
        return prefs().getLong("last_request_time", 0);
    }

    /**
     * Callers record the time themselves; saveWeather does not update it.
     */
    public static void saveRequestTime(long time) {
        prefs().edit().putLong("last_request_time", time).apply();
    }

    public static void saveLocation(double latitude, double longitude) {
        prefs().edit()
                .putString("latitude", String.valueOf(latitude))
                .putString("longitude", String.valueOf(longitude))
                .apply();
    }

    /**
     * @return the saved latitude, or null before any position was saved
     */
    public static String getLatitude() {
        return prefs().getString("latitude", null);
    }

    /**
     * @return the saved longitude, or null before any position was saved
     */
    public static String getLongitude() {
        return prefs().getString("longitude", null);
    }

    public static void saveWeather(String json) {
        // Replaces the whole stored list; nothing is merged.
        prefs().edit().putString("weather_list", json).apply();
    }

    /**
     * @return the JSON array of the last weather list, or null before any answer
     */
    public static String getWeather() {
        return prefs().getString("weather_list", null);
    }
}
