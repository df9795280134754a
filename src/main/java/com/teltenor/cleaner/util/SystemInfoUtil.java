/*
 * Reads RAM figures from ActivityManager.MemoryInfo and storage figures from StatFs, returning
 * bytes or a percentage.
 */
package com.teltenor.cleaner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import cz.cr.device.AppContext;

/**
 * Memory and storage sizes, all in bytes.
 */
public class SystemInfoUtil {

    public static long getTotalRam() {
        // Uses the AppContext context, not one from a caller.
        return getMemoryInfo(AppContext.getContext()).totalMem;
    }

    public static long getAvailableRam(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /**
     * @return the share of RAM in use, in percent
     */
    public static int getUsedRamPercent(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        // With total 4000 and available 1000, the result is 3000 × 100 / 4000 = 75. The float is
        // cast down, so 74.9 gives 74.
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100f / memoryInfo.totalMem);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * @return the size of the file system holding path
     */
    public static long getTotalStorage(String path) {
        StatFs statFs = new StatFs(path);
        // Both factors are long, so the product for a large disk does not overflow int.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    /**
     * @return the bytes free for apps on the file system holding path
     */
    public static long getAvailableStorage(String path) {
        StatFs statFs = new StatFs(path);
        // Available blocks leave out the blocks reserved for the system, unlike free blocks.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}
