/*
 * Checks whether a path lies under the primary external storage root while the app holds
 * WRITE_EXTERNAL_STORAGE. Also supplies that root for the scan.
 */
package com.teltenor.cleaner.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import cz.cr.device.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots the junk scan works under.
 */
public class PathPrefixUtil {

    /**
     * Root paths that are cut off the front of a scanned path before it is shown.
     */
    public static List<String> getPrefixes() {
        // A new list is built on each call and holds only the primary external storage root.
        List<String> prefixes = new ArrayList<>();
        prefixes.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return prefixes;
    }

    /**
     * True when the path lies under a storage root and the app may write there, so the scan can
     * run on it.
     */
    public static boolean matches(String path) {
        for (String prefix : getPrefixes()) {
            // This is a plain string prefix test, so a sibling such as the root followed by "x"
            // matches too. The first matching root decides, and the result is the write-permission
            // check.
            if (path.startsWith(prefix)) {
                return ContextCompat.checkSelfPermission(AppContext.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
