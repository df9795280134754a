/*
 * A plain holder for a package name and the byte total that StorageManager.Dao stores under that
 * name; the name starts as null and the size as 0 until they are set.
 */
package cz.cr.device;

/**
 * The bytes cleaned so far for one package.
 */
public class StorageEntry {

    private String packageName;
    private long size;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
