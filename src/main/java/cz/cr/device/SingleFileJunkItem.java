/*
 * A junk entry for one file, whose display name and icon come from the caller rather than from the
 * path alone.
 */
package cz.cr.device;

import android.graphics.drawable.Drawable;

/**
 * One junk file, such as an installer package, with the name and icon it carries.
 */
public class SingleFileJunkItem extends SinglePathJunkItem {

    public SingleFileJunkItem(Type type, String path, CharSequence name, Drawable icon) {
        super(type, path);
        // A null name keeps the file name that SinglePathJunkItem took from the path.
        if (name != null) {
            this.name = name;
        }
        this.icon = toBitmap(icon);
    }
}
