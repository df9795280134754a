/*
 * Application base class that keeps a static reference to itself plus global flags. The reference
 * is stored in attachBaseContext and is served unchanged by three getters.
 */
package cz.cr.device;

import android.app.Application;
import android.content.Context;

/**
 * Base of the Application. Holds the running application for code that has no Context of its
 * own, and the app-wide flags.
 */
public abstract class AppContext extends Application {

    private static AppContext instance;
    private static boolean vip;

    /**
     * When true, ads that are excluded for organic users are shown to them all the same.
     */
    public static boolean showAdsToOrganic = false;

    /**
     * When true, the out-of-app interstitial skips its minimum interval between two shows.
     */
    public static boolean skipIntervalCheck = false;

    protected boolean debugMode = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before any ContentProvider's onCreate and before
        // Application.onCreate, so the getters work from that point. Before it, they return null.
        instance = this;
    }

    public static Context get() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Set from the purchase state; a VIP user gets no ads.
     */
    public static void setVip(boolean isVip) {
        // The flag is held only in memory and starts false. Each process must set it again on
        // start.
        vip = isVip;
    }

    public static boolean isAdFree() {
        return vip;
    }
}
