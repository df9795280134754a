/*
 * Each getter reads the system afresh on every call. Only the title uses the held context's
 * resources, and getRam uses its ActivityManager.
 */
package cz.cr.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import mobi.think.quic.boost.cleaner.R;

/**
 * The device's facts for the device info card: model, Android version, CPU, total RAM and total
 * internal storage.
 */
public class DeviceInfo {
    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public CharSequence getTitle() {
        return context.getString(R.string.e);
    }

    public CharSequence getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public CharSequence getOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public CharSequence getCpu() {
        // The hardware name followed by the core count, e.g. "... x8" for eight cores.
        return Build.HARDWARE + " x" + Runtime.getRuntime().availableProcessors();
    }

    public CharSequence getRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // totalMem is the total RAM in bytes, not the free amount.
        return SizeFormatter.format(memoryInfo.totalMem);
    }

    public CharSequence getStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size gives the data partition's total bytes: 1,000,000 blocks of
        // 4096 bytes are 4,096,000,000.
        return SizeFormatter.format(statFs.getBlockCountLong() * statFs.getBlockSizeLong());
    }
}
