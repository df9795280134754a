/*
 * Sends the user to the store page through UpdateManager; no version check is made.
 */
package cz.cr.device;

import android.app.Activity;

/**
 * The app's update is made on its store page.
 */
public class UpdateHelper {

    public static void checkForUpdate(Activity activity) {
        UpdateManager.getInstance().openUpdate(activity);
    }
}
