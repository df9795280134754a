/*
 * Junk item for an app's cache folder. Its size is measured once, when the item is built, and
 * clean empties the folder while keeping the folder itself.
 */
package cz.cr.device;

import android.content.Context;

import java.io.File;

/**
 * The cache folder an installed app keeps on shared storage. Cleaning empties it.
 */
public class AppCacheItem extends AppJunkItem {

    private String path;

    public AppCacheItem(Context context, String packageName, String path) {
        super(context, packageName, Type.APPCACHE);
        this.path = path;
        this.size = sizeOf(new File(path));
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void clean() {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }
}
