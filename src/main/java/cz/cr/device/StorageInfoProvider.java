/*
 * Builds a StorageInfo from StatFs on the external storage directory.
 */
package cz.cr.device;

import android.os.Environment;
import android.os.StatFs;

/**
 * Reads the sizes of the device's shared storage.
 */
public class StorageInfoProvider {

    /**
     * @return the sizes, or null when the storage cannot be read
     */
    public static StorageInfo getStorageInfo() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return new StorageInfo(statFs.getTotalBytes(), statFs.getAvailableBytes());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
