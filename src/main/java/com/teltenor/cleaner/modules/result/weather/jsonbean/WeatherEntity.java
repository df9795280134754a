/*
 * Plain Serializable data holders for a weather location and a weather reading, with public fields
 * filled directly by whatever builds them.
 */
package com.teltenor.cleaner.modules.result.weather.jsonbean;

import java.io.Serializable;

public class WeatherEntity {

    public static class WeatherLocation implements Serializable {
        public String CityInfoId = "";
        public String country = "";
        public String state = "";
        public String city = "";
        public String l = "";
    }

    public static class WeathDataBean implements Serializable {
        public boolean datetype = true;
        public String location = "";
        /**
         * -99 marks a temperature that has not been set; strings default to empty rather than
         * null.
         */
        public int tempC = -99;
        public int tempLow = -99;
        public int tempHigh = -99;

        public int tempF = -99;
        public int tempLowF = -99;
        public int tempHighF = -99;

        public int feelslike_c = -99;
        public int feelslike_f = -99;

        public String humidity = "";
        public String windSpeed = "";
        public String iconPng = "";
        public String weatherCondition = "";
        public String city = "";

        public String visibility = "";
    }

}
