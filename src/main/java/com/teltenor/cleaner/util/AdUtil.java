/*
 * Starts the out-of-app interstitial when InterstitialAdHelper allows it. Also reads total RAM
 * from /proc/meminfo and a file system's total size through StatFs.
 */
package com.teltenor.cleaner.util;

import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import cz.cr.device.ActivityTracker;
import cz.cr.device.InterstitialAdHelper;

/**
 * The out-of-app ad on unlock, and the device's memory and storage totals.
 */
public class AdUtil {

    private AdUtil() {
    }

    /**
     * Shows the out-of-app interstitial when its install age, daily cap and interval allow it.
     */
    public static void tryShowOutAd() {
        Context context = ActivityTracker.getInstance().getContext();
        // Nothing is shown when the tracker has no context or when InterstitialAdHelper refuses.
        if (context != null && InterstitialAdHelper.canShowAd(context)) {
            InterstitialAdHelper.start(context, false);
        }
    }

    /**
     * @return the device's total RAM in bytes (MemTotal of /proc/meminfo), 0 when unreadable
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Every non-digit is stripped and the kB figure is turned into bytes. For
                    // example, "MemTotal:  3891264 kB" gives 3891264 × 1024 = 3984654336.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (IOException e) {
            Logger.logWarning("cannot read total memory: " + e);
        }
        return 0;
    }

    /**
     * Same value as getTotalMemory, read from /proc/meminfo again on each call.
     */
    public static long getMemoryTotal() {
        return getTotalMemory();
    }

    /**
     * @return the size in bytes of the file system holding path
     */
    public static long getStorageTotal(String path) {
        // StatFs reads the file system at once and throws IllegalArgumentException for an invalid
        // path.
        return new StatFs(path).getTotalBytes();
    }
}
