/*
 * Each settings row shows one stored value, and its toggle writes the opposite value back.
 * Notification bar and floating ball are PrefStore booleans that fall back to the remote config's
 * defaults. Push is a LocalPrefs int and temperature unit is a Prefs int. A toggle posts a
 * NotificationEvent or starts or hides the floating ball, then redraws every row through
 * updateItems.
 */
package com.teltenor.cleaner.modules.setting;

import android.content.Intent;
import android.os.Bundle;


import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.modules.setting.view.SettingItemView;

import org.greenrobot.eventbus.EventBus;

import cz.cr.device.BaseActivity;
import cz.cr.device.FloatingBallManager;
import cz.cr.device.LocalPrefs;
import cz.cr.device.NotificationEvent;
import cz.cr.device.PrefStore;
import cz.cr.device.Prefs;

import mobi.think.common.config.ConfigManager;
import cz.cr.device.ScreenToolbar;

import mobi.think.quic.boost.cleaner.R;

/**
 * Settings: the notification bar, push notifications, the temperature unit and the floating ball.
 * Each switch writes the preference its reader uses and tells the running parts.
 */
public class SettingActivity extends BaseActivity {

    private SettingItemView notificationBarItem;
    private SettingItemView pushItem;
    private SettingItemView temperatureItem;
    private SettingItemView floatingBallItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forms_setting);

        ScreenToolbar.setUp(this, R.id.setting_toolbar, getString(R.string.setting_title));

        notificationBarItem = (SettingItemView) findViewById(R.id.setting_notification_bar);
        notificationBarItem.setMainTitle(R.string.setting_notification_bar);
        notificationBarItem.setOnToggleChangeListener(new SettingItemView.OnToggleChangeListener() {
            @Override
            public void onToggle() {
                // The new value is the negation of the effective one. That value falls back to the
                // config default while the preference was never written, so the first tap always
                // flips what the user sees.
                boolean enabled = !isNotificationBarEnabled();
                PrefStore.putBoolean("SHOW_NOTIFICATION_BAR", enabled);
                // Type 2 shows or hides the service's notification bar.
                EventBus.getDefault().post(new NotificationEvent(2, enabled));
                updateItems();
            }
        });

        pushItem = (SettingItemView) findViewById(R.id.setting_push);
        pushItem.setMainTitle(R.string.setting_push);
        pushItem.setOnToggleChangeListener(new SettingItemView.OnToggleChangeListener() {
            @Override
            public void onToggle() {
                boolean enabled = !isPushEnabled();
                // 0 means on.
                LocalPrefs.putInt("isNoticeOpen", enabled ? 0 : 1);
                // Type 1 turns the service's push notifications on or off.
                EventBus.getDefault().post(new NotificationEvent(1, enabled));
                updateItems();
            }
        });

        temperatureItem = (SettingItemView) findViewById(R.id.setting_temperature_unit);
        temperatureItem.setMainTitle(R.string.setting_temperature_unit);
        temperatureItem.setOnToggleChangeListener(new SettingItemView.OnToggleChangeListener() {
            @Override
            public void onToggle() {
                // 0 Celsius, 1 Fahrenheit.
                Prefs.putInt("temperature_unit", Prefs.getInt("temperature_unit", 0) == 1 ? 0 : 1);
                updateItems();
            }
        });

        floatingBallItem = (SettingItemView) findViewById(R.id.setting_floating_ball);
        floatingBallItem.setMainTitle(R.string.setting_floating_ball);
        floatingBallItem.setOnToggleChangeListener(new SettingItemView.OnToggleChangeListener() {
            @Override
            public void onToggle() {
                boolean enabled = !isFloatingBallEnabled();
                // The preference is written first in both branches. Switching off only hides the
                // ball through FloatingBallManager and sends nothing to PulseCleanerService.
                PrefStore.putBoolean("floating_ball_enabled", enabled);
                if (enabled) {
                    startService(new Intent(SettingActivity.this, PulseCleanerService.class)
                            .setAction("ACTION_OPEN_FLOATING_BALL"));
                } else {
                    FloatingBallManager.getInstance().hideFloatingBall();
                }
                updateItems();
            }
        });

        // Draws all four rows from the stored values once. Each toggle calls this again, so a row
        // always mirrors what was just written.
        updateItems();
    }

    private void updateItems() {
        // The drawable p_ marks an enabled switch and p2 a disabled one.
        notificationBarItem.setToggleImage(isNotificationBarEnabled() ? R.drawable.p_ : R.drawable.p2);
        pushItem.setToggleImage(isPushEnabled() ? R.drawable.p_ : R.drawable.p2);
        temperatureItem.setContent(Prefs.getInt("temperature_unit", 0) == 1
                ? R.string.setting_temperature_fahrenheit : R.string.setting_temperature_celsius);
        floatingBallItem.setToggleImage(isFloatingBallEnabled() ? R.drawable.p_ : R.drawable.p2);
    }

    private boolean isNotificationBarEnabled() {
        // The remote config's isShowNotificationBar is the default until the user toggles the row.
        return PrefStore.getBoolean("SHOW_NOTIFICATION_BAR",
                ConfigManager.getInstance().getConfig().getConsts().isShowNotificationBar());
    }

    private boolean isPushEnabled() {
        // A missing value counts as 0, so push stays on until the user turns it off.
        return LocalPrefs.getInt("isNoticeOpen", 0) == 0;
    }

    private boolean isFloatingBallEnabled() {
        return PrefStore.getBoolean("floating_ball_enabled",
                ConfigManager.getInstance().getConfig().getConsts().isShowFloatingBall());
    }
}
