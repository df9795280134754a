// Stands in for the Play billing helper's Inventory (the in-app billing sample helper); no Play service here.
package com.teltenor.cleaner.modules.iab.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and the SKU details a query found, by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
