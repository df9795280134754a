// Stands in for the Play billing helper IabHelper (the in-app billing sample helper). There is no Play
// billing service here: setup succeeds, the inventory holds no purchase, and a purchase flow ends
// unpaid with a failure result. Only a test's own call to putTestPurchase lets a flow end paid.
package com.teltenor.cleaner.modules.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // SKUs a test allowed to be bought, and the purchases the flows made; shared by all helpers
    private static final Set<String> testSkus = new HashSet<>();
    private static final Map<String, Purchase> ownedPurchases = new HashMap<>();

    private boolean debugLog;

    /**
     * Ignores the key, which the sample's helper keeps to verify each purchase's signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /**
     * For tests only: the next purchase flow for this SKU ends paid. The purchase carries the
     * payload that flow was given, and from then on the inventory holds it.
     */
    public static void putTestPurchase(String sku) {
        synchronized (ownedPurchases) {
            testSkus.add(sku);
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Answers at once on the caller's thread; the sample binds to Play's billing service and
     * answers once it connects.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Answers before returning; the sample queries on a worker thread and posts the answer back to
     * the calling thread.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (ownedPurchases) {
            inventory.purchaseMap.putAll(ownedPurchases);
        }
        logDebug("Query inventory: " + inventory.purchaseMap.size() + " purchases.");
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    /**
     * Answers before returning; the sample opens Play's purchase screen and answers only through
     * handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Purchase flow for " + sku + " (" + itemType + ")");
        Purchase purchase = null;
        synchronized (ownedPurchases) {
            if (testSkus.remove(sku)) {
                purchase = new Purchase(sku, extraData, System.currentTimeMillis(), true);
                ownedPurchases.put(sku, purchase);
            }
        }
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    /**
     * The stand-in starts no purchase activity, so no activity result belongs to it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        logDebug("Disposing.");
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("IabHelper", msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
}
