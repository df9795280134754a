/*
 * Keeps a cached Wi-Fi flag behind a single instance built from the application context.
 * toggleWifi asks the system for the opposite state and flips the flag only when the request is
 * accepted. refreshWifiState re-reads the system state so the flag follows changes made elsewhere.
 */
package com.teltenor.cleaner.modules.notificationBar;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi switch of the notification bar. The state shown is kept here and refreshed from the
 * system when Wi-Fi changes.
 */
public class NotificationBarHelper {
    private static NotificationBarHelper instance;

    private final WifiManager wifiManager;
    /**
     * Read from the system in the constructor and afterwards changed only by toggleWifi and
     * refreshWifiState.
     */
    private boolean enabled;

    private NotificationBarHelper(Context context) {
        // The application context is used so the lasting instance holds no reference to the
        // caller's context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        enabled = wifiManager.isWifiEnabled();
    }

    public static synchronized NotificationBarHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationBarHelper(context);
        }
        return instance;
    }

    /**
     * @return whether Wi-Fi is on
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Turns Wi-Fi off when on, on when off.
     */
    public void toggleWifi() {
        // setWifiEnabled returns false when the request is refused, and the flag then keeps its
        // old value.
        if (wifiManager.setWifiEnabled(!enabled)) {
            enabled = !enabled;
        }
    }

    public void refreshWifiState() {
        enabled = wifiManager.isWifiEnabled();
    }
}
