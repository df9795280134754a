/*
 * Row model for the app lists. Which fields are filled depends on the constructor used.
 */
package cz.cr.device;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.Map;

/**
 * An app as the app lists show it. A launcher entry (the white list) is made from a launcher
 * activity and carries its component, label, icon and checked flag. An app-manager entry is made
 * from an installed application and also carries the last use and the size AppStatsLoader reads.
 */
public class AppInfo {
    public ComponentName componentName;
    public String label;
    public Bitmap icon;
    public boolean checked;

    private String packageName;
    private long lastUsedTime;
    private long spaceSize;

    /**
     * @param labelCache every caller passes null: the label is loaded
     */
    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache, Map<Object, CharSequence> labelCache) {
        // Launcher entries take their package from the activity's application.
        packageName = info.activityInfo.applicationInfo.packageName;
        componentName = new ComponentName(packageName, info.activityInfo.name);
        // The label and icon load eagerly, so building many entries costs a PackageManager call
        // apiece.
        label = info.loadLabel(pm).toString();
        icon = iconCache.getIcon(info.activityInfo.applicationInfo);
    }

    /**
     * Entries built this way have no componentName, and checked stays false.
     */
    public AppInfo(PackageManager pm, ApplicationInfo info, IconCache iconCache) {
        packageName = info.packageName;
        label = info.loadLabel(pm).toString();
        icon = iconCache.getIcon(info);
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * @return when the app was last used, in ms; 0 when unknown
     */
    public long getLastUsedTime() {
        // This stays 0 until AppStatsLoader's results are copied in through the setter.
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    /**
     * @return the bytes the app takes
     */
    public long getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(long spaceSize) {
        this.spaceSize = spaceSize;
    }
}
