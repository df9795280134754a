/*
 * A static reader with one entry point, readTemperature. It tries the sysfs thermal zones first
 * and falls back to the battery broadcast only when no zone gives a positive value. readLine hides
 * every file error as null, so a broken zone is skipped rather than failing the read.
 */
package cz.cr.device;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * Reads the device's CPU temperature: from the first thermal zone whose type names the CPU, or,
 * when no such zone can be read, the battery's temperature from the sticky battery broadcast.
 */
public class TemperatureSensor {

    /**
     * @return whole degrees Celsius; 0 when no temperature can be read
     */
    public static int readTemperature() {
        int temperature = readThermalZones();
        // Only a positive zone reading is used; 0 means that no CPU zone gave one.
        if (temperature > 0) {
            return temperature;
        }
        return readBatteryTemperature();
    }

    private static int readThermalZones() {
        // listFiles() returns null when the directory is missing or unreadable.
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) {
            return 0;
        }
        for (File zone : zones) {
            // Other entries in the folder are skipped.
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            String value = readLine(new File(zone, "temp"));
            // The type match ignores case, so "CPU-therm" and "cpu0" both count; the first usable
            // match in listFiles order wins.
            if (type == null || value == null || !type.toLowerCase(Locale.US).contains("cpu")) {
                continue;
            }
            try {
                int temperature = Integer.parseInt(value.trim());
                // Most kernels report millidegrees, some whole degrees.
                if (temperature >= 1000) {
                    // 45000 becomes 45, and a whole-degree value such as 45 stays as it is.
                    temperature /= 1000;
                }
                // A zero or negative reading moves on to the next zone.
                if (temperature > 0) {
                    return temperature;
                }
            } catch (NumberFormatException e) {
                // not a number: the next zone
            }
        }
        return 0;
    }

    private static int readBatteryTemperature() {
        // ACTION_BATTERY_CHANGED is sticky, so registering no receiver returns its last value.
        Intent battery = AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    private static String readLine(File file) {
        // try-with-resources closes the reader even when readLine throws.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
