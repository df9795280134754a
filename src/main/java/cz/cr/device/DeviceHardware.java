/*
 * Reads hardware facts straight from procfs and sysfs: the CPU core count and hardware line, the
 * CPU min and max frequency through a cat subprocess, the current and max GPU clock from the kgsl
 * nodes, and the battery design charge from the power-supply uevent. getBatteryCapacityMah instead
 * calls the internal PowerProfile class through reflection. Each method stands alone and shares no
 * state. Failures are logged and turned into 0 or null array slots rather than thrown.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class DeviceHardware
{

    /**
     * Get Cpu information
     *
     * @return String[0] = get number of processor; String[1] = get hardware
     * name
     */
    public static String[] getCpuInfo()
    {
        // Each logical CPU has its own "processor" line, so counting them gives the core count.
        // result[1] stays null when no "Hardware" line exists.
        File file = new File("/proc/cpuinfo");
        int numOfProcessor = 0;
        String[] result = new String[2];
        try (BufferedReader br = new BufferedReader(new FileReader(file)))
        {
            String text = "";
            while ((text = br.readLine()) != null)
            {
                if (text.trim().startsWith("processor"))
                {
                    numOfProcessor++;
                }
                if (text.trim().startsWith("Hardware"))
                {
                    String[] items = text.split(":");
                    // Only the leading space after the colon survives untrimmed here. For example
                    // "Hardware\t: X" yields " X".
                    result[1] = items[1];
                }
            }
            // Set only when the file was read fully; on an IOException both slots stay null.
            result[0] = "" + numOfProcessor;
        }
        catch (java.io.IOException ex)
        {
            Log.i("DeviceInfoActivity", ex.toString() + "========");
        }
        return result;
    }

    /**
     * get cpu max frequency
     *
     * @return CPU max frequency, unit is Mhz
     */
    public static int getMaxCpuFreq()
    {
        String result = "";
        InputStream is = null;
        try
        {
            // The cpufreq node reports kHz. It is read through a cat subprocess instead of a
            // FileReader.
            String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            is = process.getInputStream();
            // Each read appends the whole 24-byte buffer, not just the bytes read. For a short
            // value the rest of the fresh buffer is zero bytes, and trim() strips both those and
            // the newline.
            byte[] buffer = new byte[24];
            while (is.read(buffer) != -1)
            {
                result = result + new String(buffer);
            }
            is.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // The literal "N/A" fails the parse below, so any read failure ends as a frequency of
            // 0.
            result = "N/A";
        }
        int freq = 0;
        try
        {
            // kHz to MHz with integer division. Example: "2457600" gives 2457.
            freq = Integer.valueOf(result.trim()) / 1000;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        return freq;
    }

    /**
     * get cpu min frequency
     *
     * @return CPU min frequency, Unit is Mhz
     */
    public static int getMinCpuFreq()
    {
        String result = "";
        InputStream is = null;
        try
        {
            // Same flow as getMaxCpuFreq, only on the minimum-frequency node.
            String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            is = process.getInputStream();
            byte[] buffer = new byte[24];
            while (is.read(buffer) != -1)
            {
                result = result + new String(buffer);
            }
            is.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            result = "N/A";
        }
        int freq = 0;
        try
        {
            freq = Integer.valueOf(result.trim()) / 1000;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        return freq;
    }

    /**
     * get current GPU frequency
     *
     * @return Current GPU Freq(MHz)
     */
    public static long getGpuFreq()
    {
        try (BufferedReader br = new BufferedReader(new FileReader("/sys/class/kgsl/kgsl-3d0/gpuclk")))
        {
            // The node holds Hz, so dividing by 1,000,000 gives MHz. Example: 600000000 gives 600.
            return Long.valueOf(br.readLine().trim()) / 1000000;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
        }
        // Reached when the node is missing or unreadable, for example on devices without a kgsl
        // GPU.
        return 0;
    }

    /**
     * get max GPU frequency
     *
     * @return max GPU Freq(MHz)
     */
    public static long getMaxGpuFreq()
    {
        try (BufferedReader br = new BufferedReader(new FileReader("/sys/class/kgsl/kgsl-3d0/max_gpuclk")))
        {
            // Same Hz to MHz conversion as getGpuFreq, on the max-clock node.
            return Long.valueOf(br.readLine().trim()) / 1000000;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
        }
        return 0;
    }

    /**
     * Only result[0] is filled. It holds the raw text after '=' with no unit conversion, and a
     * later matching line overwrites an earlier one.
     */
    public static String[] getBatteryDesignCapacity()
    {
        File file = new File("/sys/class/power_supply/battery/uevent");

        String[] result = new String[2];
        try (BufferedReader br = new BufferedReader(new FileReader(file)))
        {
            String text = "";
            while ((text = br.readLine()) != null)
            {
                if (text.startsWith("POWER_SUPPLY_CHARGE_FULL_DESIGN"))
                {
                    result[0] = text.split("=")[1];
                }
            }
        }
        catch (IOException ex)
        {
            Log.i("DeviceInfoActivity", ex.toString() + "========");
        }
        return result;
    }


    /**
     * Builds a PowerProfile for the given Activity and asks it for the "battery.capacity" value.
     * If construction fails, the instance stays null, the invoke below throws, and the result is
     * 0.
     */
    public static double getBatteryCapacityMah(Activity ac) {

        Object mPowerProfile_ = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(ac);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = 0;
        try {
            // The reflective call returns an Object; the cast unboxes it as a Double.
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }
}
