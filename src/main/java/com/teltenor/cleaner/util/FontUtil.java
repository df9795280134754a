/*
 * Gives the thin system face for big numbers and the light face for the texts beside them. Both
 * are created once when the class loads and are shared.
 */
package com.teltenor.cleaner.util;

import android.graphics.Typeface;

/**
 * The typefaces of the app's big numbers and texts (system font families).
 */
public class FontUtil {

    /**
     * Thin face for big numbers such as sizes and percents.
     */
    private static final Typeface NUMBER_TYPEFACE = Typeface.create("sans-serif-thin", Typeface.NORMAL);

    /**
     * Light face for the texts next to the numbers.
     */
    private static final Typeface TEXT_TYPEFACE = Typeface.create("sans-serif-light", Typeface.NORMAL);

    public static Typeface getNumberTypeface() {
        return NUMBER_TYPEFACE;
    }

    public static Typeface getTextTypeface() {
        return TEXT_TYPEFACE;
    }

    /**
     * getTypeface and getPrimaryTypeface return the thin number face, and getSecondaryTypeface
     * returns the light text face.
     */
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
