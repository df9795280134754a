/*
 * Caches app icons as bitmaps keyed by package name in one process-wide instance. Screens call
 * obtain() to count themselves as holders and release() when done. When the count drops to zero
 * the map is cleared, which also drops icons loaded through plain getInstance(). getIcon loads and
 * converts an icon only on a miss, so later calls for that package return the same bitmap.
 */
package cz.cr.device;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * App icons as bitmaps, kept by package name. One shared cache: screens that hold it call
 * obtain() and release(); when the last holder releases it, the bitmaps are dropped.
 * getInstance() uses the cache without holding it.
 */
public class IconCache {
    /** Size in px for icons that have no size of their own. */
    private static final int DEFAULT_SIZE = 96;

    private static IconCache instance;
    private int holders = 0;
    private final Map<String, Bitmap> icons = new HashMap<>();

    public static synchronized IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    public static synchronized IconCache obtain() {
        IconCache cache = getInstance();
        cache.holders++;
        return cache;
    }

    public synchronized void release() {
        holders--;
        // Clears only on reaching exactly zero, that is, when the last counted holder leaves.
        if (holders == 0) {
            icons.clear();
        }
    }

    public synchronized Bitmap getIcon(ApplicationInfo app) {
        // Keyed by package name alone, so two ApplicationInfo objects for one package share a
        // bitmap.
        Bitmap icon = icons.get(app.packageName);
        if (icon == null) {
            icon = toBitmap(app.loadIcon(AppContext.getContext().getPackageManager()));
            icons.put(app.packageName, icon);
        }
        return icon;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap when it has one. Otherwise it draws into a new ARGB
        // bitmap, so a drawable reporting -1 for both sizes becomes 96 by 96.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
