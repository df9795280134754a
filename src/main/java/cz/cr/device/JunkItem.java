/*
 * Base for cleanable scan results. Each item carries a type, size, name and icon, and starts
 * checked. Subclasses implement clean() to remove what the item stands for. delete() cleans one
 * item and unchecks it, and release() drops the icon. Static helpers let subclasses turn drawables
 * into bitmaps and measure or delete files and folders recursively.
 */
package cz.cr.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One cleanable unit found by the junk scan (or a running app found by phone boost). Items start
 * checked; the check state is what a clean works on.
 */
public abstract class JunkItem {

    /**
     * The scan group an item belongs to.
     */
    public enum Type {
        APPCACHE, ADCACHE, OBSOLUTEAPK, MEMORYJUNK, RESIDUALJUNK
    }

    /**
     * Public so callers can set it; MemoryJunkItem also returns it as its path.
     */
    public String packageName;
    protected Type type;
    protected long size;
    protected CharSequence name;
    protected Bitmap icon;
    /**
     * Every item starts selected, so a clean with no user changes takes them all.
     */
    private boolean checked = true;

    protected JunkItem(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * True only for the marker that ends one group of the scan.
     */
    public boolean isDone() {
        return false;
    }

    /**
     * The path shown while scanning and cleaning; null when the item has none.
     */
    public String getPath() {
        return null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The same state as isChecked: a clean takes the selected items.
     */
    public boolean isSelected() {
        return checked;
    }

    public long getSize() {
        return size;
    }

    public CharSequence getName() {
        return name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Removes the junk this item stands for.
     */
    public abstract void clean();

    /**
     * Removes this one item on the user's request. A deleted item is no longer chosen for a later
     * clean.
     */
    public void delete() {
        clean();
        // Unchecked after cleaning so that a later clean of the checked items skips it.
        checked = false;
    }

    /**
     * Drops the icon bitmap once the item is no longer shown.
     */
    public void release() {
        icon = null;
    }

    protected static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Reuses the drawable's own bitmap when there is one. Otherwise it draws into a new
        // bitmap, 48 by 48 px when the drawable reports no positive intrinsic size, such as -1.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Bytes held by a file, or by a folder and everything under it.
     */
    protected static long sizeOf(File file) {
        // A file counts its length, and a folder sums its children. A missing path or an
        // unlistable folder makes listFiles return null and counts 0.
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /**
     * Deletes a file, or a folder with everything under it.
     */
    protected static void deleteFile(File file) {
        // Children go first because File.delete fails on a non-empty folder. For a plain file
        // listFiles is null, so only the file itself is deleted. Results of delete are not
        // checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
