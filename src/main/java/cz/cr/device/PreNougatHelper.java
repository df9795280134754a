/*
 * One call sets a process-wide AppCompat flag, so it needs to run only once, before the affected
 * drawables are inflated.
 */
package cz.cr.device;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Set-up needed only before Android 7.0.
 */
public class PreNougatHelper {

    /**
     * Lets AppCompat inflate vector drawables that sit inside other drawables (selectors, layer
     * lists), which the older platforms cannot do themselves.
     */
    public static void setUp(Context context) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
