/*
 * Forwards to StorageInfoProvider, so the result may be null in the same way.
 */
package cz.cr.device;

/**
 * Storage sizes; the same as StorageInfoProvider.
 */
public class StorageUtil {

    public static StorageInfo getStorageInfo() {
        return StorageInfoProvider.getStorageInfo();
    }
}
