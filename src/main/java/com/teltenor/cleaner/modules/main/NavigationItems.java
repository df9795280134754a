/*
 * Holds one NavigationItem per drawer entry and hands out the three lists the drawer grids show.
 * Visibility and badge flags are set once in the constructor from remote config, LikeHelper and
 * stored preferences, so a provider reflects preference state only as of its construction. Each
 * getter builds a new list, but the items in it are the same objects every time, so flags changed
 * on one item show in every later list.
 */
package com.teltenor.cleaner.modules.main;

import com.teltenor.cleaner.BuildFlags;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.AppContext;
import cz.cr.device.LikeHelper;
import cz.cr.device.PrefStore;

import java.util.ArrayList;
import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class NavigationItems {

    private NavigationItem junkCleanItem = new NavigationItem(R.drawable.oq, R.string.ku, false, false, false, NavigationItem.ItemType.JUNK_CLEANER);
    private NavigationItem appManagerItem = new NavigationItem(R.drawable.ok, R.string.be, false, false, false, NavigationItem.ItemType.APP_MANAGER);
    /**
     * The initial red-dot value passed here is overwritten in the constructor.
     */
    private NavigationItem bigFileItem = new NavigationItem(R.drawable.ol, R.string.kq, true, false, false, NavigationItem.ItemType.BIG_FILE);
    private NavigationItem photoCleanerItem = new NavigationItem(R.drawable.ot, R.string.p0, false, false, false, NavigationItem.ItemType.PHOTO_CLEANER);
    /**
     * The scheduled badge starts on, and nothing in this class turns it off.
     */
    private NavigationItem scheduledBoostItem = new NavigationItem(R.drawable.q2, R.string.ky, false, false, true, NavigationItem.ItemType.SCHEDULED_BOOST);
    private NavigationItem powerBoostItem = new NavigationItem(R.drawable.ou, R.string.kv, false, false, false, NavigationItem.ItemType.POWER_BOOST);
    private NavigationItem antivirusItem = new NavigationItem(R.drawable.ov, R.string.sf, false, false, false, NavigationItem.ItemType.ANTIVIRUS);
    private NavigationItem phoneBoostItem = new NavigationItem(R.drawable.os, R.string.ov, false, false, false, NavigationItem.ItemType.PHONE_BOOST);
    private NavigationItem cpuCoolerItem = new NavigationItem(R.drawable.on, R.string.kt, false, false, false, NavigationItem.ItemType.CPU_COOLER);
    private NavigationItem batterySaverItem = new NavigationItem(R.drawable.oj, R.string.kp, false, false, false, NavigationItem.ItemType.BATTERY_SAVER);
    private NavigationItem networkItem = new NavigationItem(R.drawable.or, R.string.nj, false, false, false, NavigationItem.ItemType.NETWORK);
    private NavigationItem callBlockItem = new NavigationItem(R.drawable.om, R.string.ed, false, false, false, NavigationItem.ItemType.CALL_BLOCK);
    private NavigationItem feedbackItem = new NavigationItem(R.drawable.op, R.string.m3, false, false, false, NavigationItem.ItemType.FEEDBACK);
    private NavigationItem settingItem = new NavigationItem(R.drawable.ow, R.string.m5, false, false, false, NavigationItem.ItemType.SETTING);
    private NavigationItem likeItem = new NavigationItem(R.drawable.oo, R.string.m4, false, false, false, NavigationItem.ItemType.LIKE);
    private NavigationItem updateItem = new NavigationItem(R.drawable.ox, R.string.sy, false, false, false, NavigationItem.ItemType.UPDATE);
    /**
     * The VIP tag passed here is overwritten from the "is_vip_show" preference in the constructor.
     */
    private NavigationItem vipItem = new NavigationItem(R.drawable.ks, R.string.m6, false, true, false, NavigationItem.ItemType.VIP);

    public NavigationItems() {
        // Must run before the red-dot check below, which reads this visibility.
        bigFileItem.visible = ConfigManager.getInstance().getConfig().getConsts().isShowBigFile();
        likeItem.visible = LikeHelper.isLikeEnabled(AppContext.getContext());
        // The preference defaults to true, so the tag shows until the drawer's VIP click writes
        // false.
        if (PrefStore.getBoolean("is_vip_show", true)) {
            vipItem.showVipTag = true;
        } else {
            vipItem.showVipTag = false;
        }
        // Both conditions are needed: the preference is set by the big-file recommendation check
        // in StartupHintController, and a hidden big-file item never gets a dot.
        if (PrefStore.getBoolean("is_trigger_big_file_red",false) && bigFileItem.visible) {
            bigFileItem.showRedDot = true;
        } else {
            bigFileItem.showRedDot = false;
        }
        // Hidden unconditionally, so filterVisible drops these three from every list.
        powerBoostItem.visible = false;
        networkItem.visible = false;
        feedbackItem.visible = false;
    }


    public List<NavigationItem> getMainItems() {
        // When the photo manager is disabled the top grid gets three items instead of four.
        if (EventTracker.isPhotoManagerDisabled()) { // can't show photo manager
            return filterVisible(junkCleanItem, appManagerItem, bigFileItem);
        }
        return filterVisible(junkCleanItem, appManagerItem, bigFileItem, photoCleanerItem);
    }

    public List<NavigationItem> getSecondaryItems() {
        // The call-block entry is added only when the test flag is on, and each call then logs a
        // show event, including every rebuild of the middle grid.
        if (BuildFlags.testEnabled) {
            EventTracker.logEvent("Show_CallBlocking_icon_Leftside");
            return filterVisible(powerBoostItem, phoneBoostItem, cpuCoolerItem, batterySaverItem, networkItem, callBlockItem);
        }
        return filterVisible(powerBoostItem, phoneBoostItem, cpuCoolerItem, batterySaverItem, networkItem);
    }

    public List<NavigationItem> getBottomItems() {
        return filterVisible(feedbackItem, settingItem, likeItem, updateItem);
    }

    /**
     * filter visible items
     */
    private List<NavigationItem> filterVisible(NavigationItem... items) {
        List<NavigationItem> result = new ArrayList<>();
        for (NavigationItem item : items) {
            if (item.visible) {
                result.add(item);
            }
        }
        return result;
    }

}
