// Stands in for the Play billing helper's SkuDetails (the in-app billing sample helper); no Play service here.
package com.teltenor.cleaner.modules.iab.util;

/**
 * Store listing of one SKU: its formatted price and title.
 */
public class SkuDetails {
    String price;
    String title;

    /**
     * Price and title stay null; nothing here sets them.
     */
    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
