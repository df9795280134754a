/*
 * Snapshots a file's absolute path, name and length when constructed; later changes to the file
 * are not reflected.
 */
package cz.cr.device;

import java.io.File;

/**
 * A large file found by BigFileManager's scan.
 */
public class BigFileInfo {
    private final String path;
    private final String name;
    private final long size;

    /**
     * With no equals override, two infos for the same path are unequal, and lists match them by
     * identity.
     */
    public BigFileInfo(File file) {
        path = file.getAbsolutePath();
        name = file.getName();
        // File.length() gives 0 for a missing file.
        size = file.length();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the size in bytes when it was found
     */
    public long getSize() {
        return size;
    }
}
