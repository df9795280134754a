/*
 * An immutable value holding a single reading.
 */
package cz.cr.device;

/**
 * One temperature reading, in whole degrees Celsius.
 */
public class TemperatureEntry {
    public final int celsius;

    public TemperatureEntry(int celsius) {
        this.celsius = celsius;
    }
}
