/*
 * Base class for junk tied to a package. Its name and icon are loaded lazily from PackageManager
 * and cached in the inherited fields.
 */
package cz.cr.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * Junk that belongs to an installed app. Its name and icon are the app's own.
 */
public abstract class AppJunkItem extends JunkItem {

    private final Context context;

    protected AppJunkItem(Context context, String packageName, Type type) {
        super(type);
        // Keeping only the application context means an item never holds on to an activity.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
    }

    @Override
    public CharSequence getName() {
        if (name == null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                name = pm.getApplicationLabel(info);
            } catch (PackageManager.NameNotFoundException e) {
                // An uninstalled package is named by its package name, and that fallback is
                // cached, so the name stays the same afterwards.
                name = packageName;
            }
        }
        return name;
    }

    @Override
    public Bitmap getIcon() {
        if (icon == null) {
            try {
                icon = toBitmap(context.getPackageManager().getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
                // A failure returns null without caching anything, so the next call tries again.
                return null;
            }
        }
        return icon;
    }
}
