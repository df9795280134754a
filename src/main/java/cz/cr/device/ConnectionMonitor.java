package cz.cr.device;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Whether the device is online.
 */
public class ConnectionMonitor {
    private static final ConnectionMonitor instance = new ConnectionMonitor();

    private ConnectionMonitor() {
    }

    public static ConnectionMonitor getInstance() {
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) ActivityTracker.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
