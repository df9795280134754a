// Stands in for the Play billing helper's IabBroadcastReceiver (the in-app billing sample helper); no Play service here.
package com.teltenor.cleaner.modules.iab.util;

/**
 * The Play Store's "purchases updated" broadcast; only its listener is used.
 */
public class IabBroadcastReceiver {

    /**
     * Nothing here ever calls this listener; the sample's receiver calls it from onReceive.
     */
    public interface BroadcastListener {
        void receivedBroadcast();
    }
}
