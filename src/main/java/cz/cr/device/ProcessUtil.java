/*
 * Queries PackageManager, ActivityManager and UsageStatsManager for app lists and kills background
 * processes. listRunningProcesses feeds getRunningPackages, which adds recently used apps and
 * removes duplicates; getRunningApps then keeps only installed apps, drops this app and filters
 * out system apps.
 */
package cz.cr.device;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists installed and running apps and stops running ones.
 */
public class ProcessUtil {

    /** Apps used within this time (1 hour) count as running when usage stats are available. */
    private static final long RECENT_USE = 60 * 60 * 1000L;

    /**
     * Package names of the installed apps; system apps only when includeSystem is true.
     */
    public static List<String> listApps(Context context, boolean includeSystem) {
        List<String> apps = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            // FLAG_SYSTEM is tested as a bit, so an updated system app still counts as a system
            // app and is left out when includeSystem is false.
            if (includeSystem || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info.packageName);
            }
        }
        return apps;
    }

    /**
     * The running processes ActivityManager reports. A process's package is the first of its
     * package list, or its process name up to any ':' when the list is empty.
     */
    public static List<ProcessInfo> listRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ProcessInfo> processes = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        // ActivityManager can return null here; an empty list is returned instead, so callers need
        // no null check.
        if (running == null) {
            return processes;
        }
        for (ActivityManager.RunningAppProcessInfo info : running) {
            String packageName;
            if (info.pkgList != null && info.pkgList.length > 0) {
                packageName = info.pkgList[0];
            } else {
                // Example: a process named "com.example.app:remote" with no package list maps to
                // "com.example.app"; a name without ':' is used whole.
                packageName = info.processName.split(":")[0];
            }
            // Each ProcessInfo reads CPU times as it is built, so this loop costs two reads per
            // process.
            processes.add(new ProcessInfo(info.pid, info.processName, packageName));
        }
        return processes;
    }

    /**
     * Packages of the running processes, plus (Android 5.1 and up) the apps used in the last hour
     * according to usage stats, each once.
     */
    public static List<String> getRunningPackages(Context context) {
        // LinkedHashSet drops a package seen both as a process and in the usage stats, while
        // keeping the order in which packages were first added.
        Set<String> packages = new LinkedHashSet<>();
        for (ProcessInfo info : listRunningProcesses(context)) {
            packages.add(info.getPackageName());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            // The query asks for the last hour, but daily buckets can start earlier, so
            // lastTimeUsed is checked again below; for example, a package last used two hours ago
            // is skipped.
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - RECENT_USE, now);
            if (stats != null) {
                for (UsageStats s : stats) {
                    if (s.getLastTimeUsed() >= now - RECENT_USE) {
                        packages.add(s.getPackageName());
                    }
                }
            }
        }
        return new ArrayList<>(packages);
    }

    /**
     * Running apps that are installed, leaving out this app, and system apps unless includeSystem
     * is true.
     */
    public static List<String> getRunningApps(Context context, boolean includeSystem) {
        PackageManager pm = context.getPackageManager();
        List<String> apps = new ArrayList<>();
        for (String pkg : getRunningPackages(context)) {
            // Skipped before the lookup, so this app is never in the result, whatever
            // includeSystem is.
            if (pkg.equals(context.getPackageName())) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                if (includeSystem || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    apps.add(pkg);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not an installed app, e.g. a system process name
            }
        }
        return apps;
    }

    /**
     * Kills the background processes of a package.
     */
    public static void killApp(String pkg) {
        // Uses the application context from AppContext, so it can be called without a Context.
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(pkg);
    }
}
