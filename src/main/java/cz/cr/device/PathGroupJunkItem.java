/*
 * Residual-junk item that passes the package name to PathListJunkItem as the display name and also
 * stores it as packageName.
 */
package cz.cr.device;

import java.util.List;

/**
 * The folders an app left behind on shared storage after it was removed, grouped under its
 * package name.
 */
public class PathGroupJunkItem extends PathListJunkItem {

    public PathGroupJunkItem(String packageName, List<String> paths) {
        super(Type.RESIDUALJUNK, packageName, paths);
        this.packageName = packageName;
    }
}
