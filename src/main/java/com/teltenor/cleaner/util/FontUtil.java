package com.teltenor.cleaner.util;

import android.graphics.Typeface;

/**
 * The typefaces of the app's big numbers and texts (system font families).
 */
public class FontUtil {

    private static Typeface numberTypeface;
    private static Typeface textTypeface;

    /**
     * Thin face for big numbers such as sizes and percents.
     */
    public static synchronized Typeface getNumberTypeface() {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        }
        return numberTypeface;
    }

    /**
     * Light face for the texts next to the numbers.
     */
    public static synchronized Typeface getTextTypeface() {
        if (textTypeface == null) {
            textTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return textTypeface;
    }

    public static Typeface getTypeface() {
        return getNumberTypeface();
    }

    public static Typeface getPrimaryTypeface() {
        return getNumberTypeface();
    }

    public static Typeface getSecondaryTypeface() {
        return getTextTypeface();
    }
}
