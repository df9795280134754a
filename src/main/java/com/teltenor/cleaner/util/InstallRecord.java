/*
 * Caches the app's first install time in a lazy singleton. It also reads the "CHANNEL" manifest
 * meta-data and checks whether another package is installed.
 */
package com.teltenor.cleaner.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about this app's installation.
 */
public class InstallRecord {

    private static InstallRecord instance;

    /**
     * Fixed for the life of the process once the singleton is built.
     */
    private final long installTime;

    private InstallRecord(Context context) {
        long time;
        try {
            time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the time of the first getInstance call, and that value is then kept
            // for the whole process.
            time = System.currentTimeMillis();
        }
        installTime = time;
    }

    public static synchronized InstallRecord getInstance(Context context) {
        if (instance == null) {
            // Only the application context is used, so no activity is held.
            instance = new InstallRecord(context.getApplicationContext());
        }
        return instance;
    }

    public static InstallRecord get(Context context) {
        return getInstance(context);
    }

    /**
     * @return when the app was first installed, in epoch ms
     */
    public long getInstallTime() {
        return installTime;
    }

    /**
     * @return the distribution channel of this build, from the manifest meta-data "CHANNEL", or ""
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf is applied, so a numeric CHANNEL such as 3 comes back as "3". A
            // missing bundle or key gives "".
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package: not reached
        }
        return "";
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package exists. Any package the package manager cannot
            // find counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
