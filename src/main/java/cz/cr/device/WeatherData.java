/*
 * A read-only view over one WeathDataBean. Raw strings pass straight through, temperatures go
 * through TemperatureFormatter, and the icon comes from WeatherHelper's condition mapping.
 */
package cz.cr.device;

import com.teltenor.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import com.teltenor.cleaner.util.TemperatureFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One weather entry as the weather card shows it: texts ready to display, temperatures in the
 * user's unit.
 */
public class WeatherData {
    private final WeatherEntity.WeathDataBean bean;

    public WeatherData(WeatherEntity.WeathDataBean bean) {
        this.bean = bean;
    }

    public String getCity() {
        return bean.city;
    }

    public String getCondition() {
        return bean.weatherCondition;
    }

    public String getTemperature() {
        return TemperatureFormatter.format(bean.tempC);
    }

    public int getIconRes() {
        return WeatherHelper.getWeatherIcon(bean.weatherCondition);
    }

    public String getHumidity() {
        return bean.humidity;
    }

    public String getWind() {
        return bean.windSpeed;
    }

    public String getVisibility() {
        return bean.visibility;
    }

    public String getFeelsLike() {
        return TemperatureFormatter.format(bean.feelslike_c);
    }

    public String getHighLow() {
        // Low comes first: a bean with low 12 and high 20 gives format(12) + " / " + format(20).
        return TemperatureFormatter.format(bean.tempLow) + " / " + TemperatureFormatter.format(bean.tempHigh);
    }

    /**
     * @return the time of the last weather request, as HH:mm
     */
    public String getUpdateTime() {
        // The time is the stored request time, not a field of the bean, so every entry shows the
        // same time; before any request it is 0, formatted in the device's time zone.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(WeatherPrefs.getLastRequestTime()));
    }
}
