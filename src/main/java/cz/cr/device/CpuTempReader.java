package cz.cr.device;

/**
 * The CPU temperature for the CPU cooler's result page; read as TemperatureSensor reads it.
 */
public class CpuTempReader {

    /**
     * @return whole degrees Celsius; 0 or less when unavailable
     */
    public static int readTemperature() {
        return TemperatureSensor.readTemperature();
    }
}
