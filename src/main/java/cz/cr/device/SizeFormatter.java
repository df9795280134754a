/*
 * Turns byte counts into text in binary units. Every public method first picks the unit with
 * unitIndex and then scales the bytes into it with inUnit, so the number and the unit always
 * agree.
 */
package cz.cr.device;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Byte sizes as text, in units of 1024 (B, KB, MB, GB, TB). Numbers always use a dot as the
 * decimal separator, so the number part can be parsed back.
 */
public class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Divides by 1024 until the value is below 1024 or TB is reached: 1536 bytes gives 1.5 and
     * index 1 (KB), and sizes of 1024 TB or more stay in TB.
     */
    private static int unitIndex(long bytes) {
        int index = 0;
        double value = bytes;
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return index;
    }

    private static double inUnit(long bytes, int index) {
        // The result is bytes / 1024^index as a double, e.g. 12,897,484 / 1024² ≈ 12.3.
        return bytes / Math.pow(1024, index);
    }

    /**
     * @return e.g. "12.3 MB"
     */
    public static String format(long bytes) {
        // 0 bytes gives "0.0 B", and 500 bytes gives "500 B" because values of 100 and up get no
        // decimals.
        String[] parts = formatParts(bytes);
        return parts[0] + " " + parts[1];
    }

    /**
     * @return the size with the given number of decimals, followed by the unit when withUnit
     */
    public static String format(long bytes, boolean withUnit, int decimals) {
        int index = unitIndex(bytes);
        // The format string is built from decimals, e.g. "%.2f" for 2; Locale.US keeps the dot
        // separator whatever the device locale.
        String number = String.format(Locale.US, "%." + decimals + "f", inUnit(bytes, index));
        return withUnit ? number + " " + UNITS[index] : number;
    }

    /**
     * @return {number, unit}, e.g. {"12.3", "MB"}
     */
    public static String[] formatParts(long bytes) {
        int index = unitIndex(bytes);
        // Narrowed to float because patternFor takes a float: 150.4 MB gets pattern "0" and shows
        // "150", while 12.34 MB shows "12.3".
        float value = (float) inUnit(bytes, index);
        String number = new DecimalFormat(patternFor(value), new DecimalFormatSymbols(Locale.US)).format(value);
        return new String[]{number, UNITS[index]};
    }

    public static String formatSize(long bytes) {
        return format(bytes);
    }

    public static String[] formatSizeParts(long bytes) {
        return formatParts(bytes);
    }

    /**
     * @return the DecimalFormat pattern for a number in its unit: no decimals from 100 up, else one
     */
    public static String patternFor(float number) {
        return number >= 100 ? "0" : "0.0";
    }

    /**
     * @return the unit the size is shown in, e.g. "GB"
     */
    public static String getUnit(long bytes) {
        return UNITS[unitIndex(bytes)];
    }

    /**
     * @return the size in the given unit (one of getUnit's results)
     */
    public static float convert(long bytes, String unit) {
        // An unknown unit leaves index 0, so the result is then the plain byte count.
        int index = 0;
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i].equals(unit)) {
                index = i;
            }
        }
        return (float) inUnit(bytes, index);
    }
}
