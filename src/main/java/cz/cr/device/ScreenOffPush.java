/*
 * Battery push checked while the screen is off. shouldNotify compares the screen-off snapshot in
 * PrefStore with the current level from MainApp's battery monitor and stores the drop and elapsed
 * minutes. getContent formats those fields, so it relies on a preceding shouldNotify that returned
 * true.
 */
package cz.cr.device;

import android.content.Context;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.teltenor.cleaner.MainApp;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

/**
 * Notifies while the screen is off when the battery has drained since the screen went off at the
 * configured rate (percent per minute) for at least the configured time. The screen-off snapshot
 * is the one BatteryDrainingReceiver records; both use the batteryDraining config.
 */
public class ScreenOffPush extends PushBase {
    private int drainedPercent;
    private int minutes;

    @Override
    public boolean shouldNotify() {
        PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager.isInteractive()) {
            return false;
        }
        long screenOffTime = PrefStore.get("screenOffTime", 0L);
        int screenOffBattery = PrefStore.getInt("screenOffBattery");
        // A missing snapshot (time or level 0), or one taken while charging, rules out any
        // measurement.
        if (screenOffTime <= 0 || screenOffBattery <= 0 || PrefStore.getBoolean("screenOffCharging")) {
            return false;
        }
        BatteryMonitor batteryMonitor = MainApp.getBatteryInfo();
        if (batteryMonitor.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            return false;
        }
        long interval = System.currentTimeMillis() - screenOffTime;
        if (interval < ConfigManager.getInstance().getConfig().getBatteryDraining().getScreenOffInterval()) {
            return false;
        }
        // Example: 80% at screen-off and 74% now, 30.5 minutes later, give drainedPercent 6,
        // minutes 30 and a rate of 6 / 30.5 ≈ 0.197 per minute. That notifies when the configured
        // rate is at most that value.
        drainedPercent = screenOffBattery - batteryMonitor.getBatteryLevel();
        float inter = interval / 60000f;
        minutes = (int) inter;
        // The rate uses the unrounded minutes, so the reported minutes can be lower than the span
        // the rate was computed over.
        return drainedPercent / inter >= ConfigManager.getInstance().getConfig().getBatteryDraining().rate;
    }

    @Override
    public String getContent() {
        return AppContext.getContext().getString(R.string.background_push_screen_off, drainedPercent + "%", minutes);
    }

    @Override
    public boolean isEnabled() {
        return ConfigManager.getInstance().getConfig().getBatteryDraining().open;
    }

    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public String getTag() {
        return "Notification_Screen_Off_20";
    }

    @Override
    public int getId() {
        return 20;
    }
}
