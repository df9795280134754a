/*
 * An eagerly created singleton that asks NetworkUtil on every call, using the context
 * ActivityTracker holds at that moment; nothing is cached.
 */
package cz.cr.device;

import com.teltenor.cleaner.util.NetworkUtil;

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
        return NetworkUtil.isConnected(ActivityTracker.getInstance().getContext());
    }
}
