/*
 * Builds sets of package names from PackageManager and the secure settings: the apps flagged as
 * part of the system, the default home app and the current keyboard. getKeepAliveApps combines the
 * keyboard with getLauncherPackage. Nothing is cached, so each call reflects the device at that
 * moment and returns a new set the caller may change.
 */
package cz.cr.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages that cleaning and boosting leave alone: system apps, the home screen and the apps
 * that must keep running.
 */
public class WhiteList {

    /**
     * Every installed app that is part of the system image.
     */
    public static Set<String> getSystemApps() {
        Set<String> apps = new HashSet<>();
        for (ApplicationInfo info : AppContext.get().getPackageManager().getInstalledApplications(0)) {
            // Only the FLAG_SYSTEM bit is tested, so a system app that has been updated still
            // counts, since it keeps that bit.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                apps.add(info.packageName);
            }
        }
        return apps;
    }

    /**
     * The package of the default home screen, or null when there is none.
     */
    public static String getLauncherPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /**
     * The current keyboard and the home screen: stopping them would only make them start again.
     */
    public static Collection<String> getKeepAliveApps() {
        Context context = AppContext.get();
        Set<String> apps = new HashSet<>();
        // The setting holds a flattened component such as "com.example.ime/.Ime", which gives the
        // package "com.example.ime". unflattenFromString yields null for text without a slash, and
        // then nothing is added. When the keyboard and the home app are the same package, the set
        // holds it once.
        String inputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName component = inputMethod == null ? null : ComponentName.unflattenFromString(inputMethod);
        if (component != null) {
            apps.add(component.getPackageName());
        }
        String launcher = getLauncherPackage(context);
        if (launcher != null) {
            apps.add(launcher);
        }
        return apps;
    }
}
