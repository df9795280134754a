/*
 * Converts Celsius to the unit stored under the PrefStore "temperature_unit" and appends its sign.
 */
package com.teltenor.cleaner.util;

import java.util.Locale;

import cz.cr.device.PrefStore;

/**
 * Temperatures in the unit the user chose: "temperature_unit" 0 is Celsius, 1 is Fahrenheit.
 * Values come in whole or decimal degrees Celsius.
 */
public class TemperatureFormatter {

    private static boolean isFahrenheit() {
        // Read on every call, so a change of unit shows on the next format.
        return PrefStore.getInt("temperature_unit", 0) == 1;
    }

    /**
     * @return the temperature in the display unit, rounded
     */
    public static int convert(int celsius) {
        // With 37, the result is 37 × 9 = 333, then 333 / 5f = 66.6, plus 32 gives 98.6, which
        // rounds to 99.
        return isFahrenheit() ? Math.round(celsius * 9 / 5f + 32) : celsius;
    }

    /**
     * @return "°C" or "°F"
     */
    public static String getUnit() {
        return isFahrenheit() ? "°F" : "°C";
    }

    /**
     * @return e.g. "42°C"
     */
    public static String format(int celsius) {
        return convert(celsius) + getUnit();
    }

    /**
     * @return with one decimal, e.g. "31.2°C"
     */
    public static String format(double celsius) {
        double value = isFahrenheit() ? celsius * 9 / 5 + 32 : celsius;
        // With 31.2, the result is 31.2 × 9 / 5 + 32 = 88.16, shown as "88.2°F".
        return String.format(Locale.US, "%.1f", value) + getUnit();
    }
}
