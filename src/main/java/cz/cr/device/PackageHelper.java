/*
 * Returns the package name of the app that the given context belongs to.
 */
package cz.cr.device;

import android.content.Context;

/**
 * Package name helpers.
 */
public class PackageHelper {

    /**
     * This app's own package name.
     */
    public static String getCurrentPackage(Context context) {
        return context.getPackageName();
    }
}
