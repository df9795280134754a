package cz.cr.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * In-app broadcasts; the same bus as LocalBroadcaster.
 */
public class BroadcastManager {

    private final LocalBroadcaster broadcaster;

    private BroadcastManager(Context context) {
        broadcaster = LocalBroadcaster.getInstance(context);
    }

    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(context);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        broadcaster.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        broadcaster.unregisterReceiver(receiver);
    }
}
