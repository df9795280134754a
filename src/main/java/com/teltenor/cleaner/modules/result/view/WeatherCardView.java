/*
 * A weather card that inflates its layout and keeps references to its text and icon views. Callers
 * push a WeatherData into setWeatherData to refresh every field at once. Until that call, only
 * what the layout itself sets is shown.
 */
package com.teltenor.cleaner.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cz.cr.device.WeatherData;

import mobi.think.quic.boost.cleaner.R;

public class WeatherCardView extends FrameLayout {

    private CardView cardView;
    private TextView cityView;
    private TextView conditionView;
    private TextView temperatureView;
    private ImageView iconView;
    private TextView humidityView;
    private TextView windView;
    private TextView visibilityView;
    private TextView feelsLikeView;
    private TextView highLowView;
    private TextView updateTimeView;

    public WeatherCardView(Context context) {
        this(context, null);
    }

    public WeatherCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.f9, this);
        // Lookups run once here so that setWeatherData can write to cached views without searching
        // the hierarchy again.
        initViews();
    }

    /**
     * Copies each WeatherData value straight into its view with no formatting, and sets the icon
     * from a drawable resource id. A null argument throws a NullPointerException on the first
     * getter. Calling it again replaces every shown value.
     */
    public void setWeatherData(WeatherData weatherData) {
        cityView.setText(weatherData.getCity());
        conditionView.setText(weatherData.getCondition());
        temperatureView.setText(weatherData.getTemperature());
        iconView.setImageResource(weatherData.getIconRes());
        humidityView.setText(weatherData.getHumidity());
        windView.setText(weatherData.getWind());
        visibilityView.setText(weatherData.getVisibility());
        feelsLikeView.setText(weatherData.getFeelsLike());
        highLowView.setText(weatherData.getHighLow());
        updateTimeView.setText(weatherData.getUpdateTime());
    }

    private void initViews() {
        cardView = findViewById(R.id.os);
        cityView = findViewById(R.id.a3y);
        conditionView = findViewById(R.id.a3w);
        temperatureView = findViewById(R.id.a3v);
        iconView = findViewById(R.id.lr);
        humidityView = findViewById(R.id.a3f);
        windView = findViewById(R.id.a3z);
        visibilityView = findViewById(R.id.a3e);
        feelsLikeView = findViewById(R.id.a3x);
        highLowView = findViewById(R.id.a41);
        updateTimeView = findViewById(R.id.a40);
    }
}
