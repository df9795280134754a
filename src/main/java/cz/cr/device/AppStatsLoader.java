/*
 * Loads the installed apps and their usage and storage stats. loadApps builds the AppInfo entries,
 * and queryStats reads one app's stats synchronously through two private readers. Each reader
 * falls back to 0, or to a cheaper estimate, when the platform or permissions refuse.
 */
package cz.cr.device;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps and their stats (last use, size), for the app manager and its home card.
 */
public class AppStatsLoader {

    /**
     * The installed apps that are not system apps, this app left out.
     */
    public static List<AppInfo> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Updated system apps also carry FLAG_SYSTEM, so they are left out too.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            // Each entry loads its label and icon, so this is slow with many apps and belongs off
            // the main thread.
            apps.add(new AppInfo(pm, info, IconCache.getInstance()));
        }
        return apps;
    }

    /**
     * Reads the app's stats and calls back once, on the calling thread, before returning. It
     * reads files and system services, so callers run it off the main thread.
     */
    public static void queryStats(String packageName, AppStatsCallback callback) {
        Context context = AppContext.getContext();
        // Both values are read before the callback runs, and it runs exactly once.
        callback.onStatsLoaded(readLastUsedTime(context, packageName), readSpaceSize(context, packageName));
    }

    /**
     * From usage stats, which answer only with the usage-access permission; 0 without it.
     */
    private static long readLastUsedTime(Context context, String packageName) {
        // Context.USAGE_STATS_SERVICE exists only from API 22, so earlier releases get 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return 0;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // The query spans from 0 to now, so the aggregate covers all retained history. An app
        // missing from the map gets 0.
        UsageStats stats = usm.queryAndAggregateUsageStats(0, System.currentTimeMillis()).get(packageName);
        return stats != null ? stats.getLastTimeUsed() : 0;
    }

    /**
     * Code, data and cache from storage stats (Android 8 and up); the APK's size where those are
     * not available or not allowed.
     */
    private static long readSpaceSize(Context context, String packageName) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package reports size 0.
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                // Querying another package needs usage-access permission. Without it the call
                // throws, and the broad catch falls back to the APK size.
                StorageStats stats = ssm.queryStatsForPackage(info.storageUuid, packageName, Process.myUserHandle());
                return stats.getAppBytes() + stats.getDataBytes() + stats.getCacheBytes();
            } catch (Exception e) {
                // not allowed: the APK's size below
            }
        }
        // This counts only the base APK file and excludes data and cache, so it is a lower
        // estimate. A missing file has length 0.
        return info.sourceDir != null ? new File(info.sourceDir).length() : 0;
    }
}
