/*
 * Parses the weather list that WeatherPrefs holds as JSON through Gson, and maps free-text
 * conditions to one of five background drawables by keyword.
 */
package cz.cr.device;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltenor.cleaner.modules.result.weather.jsonbean.WeatherEntity;

import java.util.List;
import java.util.Locale;

import mobi.think.quic.boost.cleaner.R;

/**
 * Reads the weather list WeatherManager stored (first entry = now) and maps conditions to icons.
 */
public class WeatherHelper {

    /**
     * @return the stored weather list, or null before the first answer
     */
    public static List<WeatherEntity.WeathDataBean> getWeatherList() {
        String json = WeatherPrefs.getWeather();
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken keeps the List element type, so Gson builds WeathDataBean
        // objects instead of maps.
        return new Gson().fromJson(json, new TypeToken<List<WeatherEntity.WeathDataBean>>() {
        }.getType());
    }

    /**
     * @return the drawable for a condition text such as "Light rain" or "Partly cloudy"
     */
    public static int getWeatherIcon(String condition) {
        // Lowercasing with Locale.US keeps the keyword match stable on locales such as Turkish,
        // where "I" lowercases differently.
        String text = condition.toLowerCase(Locale.US);
        // The order sets priority: "Thunderstorm with rain" gets storm before rain, and "Rain and
        // snow" gets snow because snow is checked first.
        if (text.contains("thunder") || text.contains("storm")) {
            return R.drawable.background_weather_storm;
        } else if (text.contains("snow") || text.contains("sleet") || text.contains("ice")) {
            // This is a substring test, so "Ice pellets" hits "ice" and counts as snow, and
            // "Patchy light drizzle" falls through to rain.
            return R.drawable.background_weather_snow;
        } else if (text.contains("rain") || text.contains("drizzle") || text.contains("shower")) {
            return R.drawable.background_weather_rain;
        } else if (text.contains("cloud") || text.contains("overcast") || text.contains("fog")
                || text.contains("mist") || text.contains("haze")) {
            return R.drawable.background_weather_cloud;
        }
        // Anything unmatched, e.g. "Sunny" or "Clear", gets the clear background.
        return R.drawable.background_weather_clear;
    }
}
