/*
 * Mutable record for one drawer entry: icon and title resource ids, an ItemType that picks both
 * the badge logic and the click action in NavigationFragment, and public flags that binding reads
 * and clicks change in place; visible starts true and NavigationItems filters on it.
 */
package com.teltenor.cleaner.modules.main;

public class NavigationItem {

    public enum ItemType {
        JUNK_CLEANER,
        APP_MANAGER,
        BIG_FILE,
        PHOTO_CLEANER,
        SCHEDULED_BOOST,
        POWER_BOOST,
        ANTIVIRUS,
        PHONE_BOOST,
        CPU_COOLER,
        BATTERY_SAVER,
        NETWORK,
        CALL_BLOCK,
        FEEDBACK,
        SETTING,
        LIKE,
        UPDATE,
        VIP,


    }

    public int iconRes;
    public int titleRes;
    public boolean showRedDot;
    public boolean showScheduledBadge;
    public boolean visible = true;
    public boolean showVipTag;
    public ItemType type;

    /**
     * The flag parameters run showRedDot, showVipTag, showScheduledBadge, which is not the field
     * order, so check the order at call sites.
     */
    public NavigationItem(int iconRes, int titleRes, boolean showRedDot, boolean showVipTag, boolean showScheduledBadge, ItemType type) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.showRedDot = showRedDot;
        this.showVipTag = showVipTag;
        this.showScheduledBadge = showScheduledBadge;
        this.type = type;
    }
}
