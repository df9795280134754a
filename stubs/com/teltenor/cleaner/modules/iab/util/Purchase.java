// Stands in for the Play billing helper's Purchase (the in-app billing sample helper); no Play service here.
package com.teltenor.cleaner.modules.iab.util;

/**
 * One owned subscription: its SKU, the developer payload the purchase flow was given, the purchase
 * time and whether it renews.
 */
public class Purchase {
    String sku;
    String developerPayload;
    long purchaseTime;
    boolean autoRenewing;
    // 0 = purchased, as Play reports it
    int purchaseState;

    Purchase(String sku, String developerPayload, long purchaseTime, boolean autoRenewing) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
        // Always purchased, where the sample reads the state from Play's purchase JSON.
        this.purchaseState = 0;
    }

    public String getSku() {
        return sku;
    }

    public long getTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isActive() {
        return purchaseState == 0;
    }

    @Override
    public String toString() {
        return "Purchase(sku:" + sku + " time:" + purchaseTime + " autoRenewing:" + autoRenewing + ")";
    }
}
