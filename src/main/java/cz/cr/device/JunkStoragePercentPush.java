/*
 * Storage reminder 4, which fires when used external storage reaches a configured percentage.
 * shouldNotify does not go through the shared throttle or run a junk scan. It only computes the
 * used share and stores it, and getContent shows that share as a whole percentage. The remaining
 * settings come from the push4 config fields.
 */
package cz.cr.device;

import android.os.Environment;

import com.teltenor.cleaner.util.SystemInfoUtil;

import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class JunkStoragePercentPush extends JunkCleanPushBase {
    /**
     * Written by shouldNotify and read by getContent. It is 0.0 before the first call.
     */
    private double storageUsedPercent;

    @Override
    public boolean shouldNotify() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        long totalStorage = SystemInfoUtil.getTotalStorage(path);
        // A zero or negative total stops the check before the division below.
        if (totalStorage <= 0) {
            return false;
        }
        long availableStorage = SystemInfoUtil.getAvailableStorage(path);
        long usedStorage = totalStorage - availableStorage;
        // For example, 64 GB total with 16 GB available gives 48 GB used, which is 75.0 percent.
        storageUsedPercent = usedStorage * 100d / totalStorage;
        int threshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush4_percent();
        // Notifies once used storage is at or above the threshold.
        return storageUsedPercent >= threshold;
    }

    @Override
    public long getIntervalMillis() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush4_day_times()[0] * 24L * 60 * 60 * 1000;
    }

    @Override
    public String getContent() {
        // The int cast truncates, so 75.9 is shown as "75%".
        return AppContext.getContext()
                .getString(R.string.u9,
                        (int) storageUsedPercent + "%");
    }

    @Override
    public boolean isEnabled() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification().isPush4_open();
    }

    @Override
    public int getDailyLimit() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush4_day_times()[1];
    }

    @Override
    public boolean isMutualExclusive() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush4_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush4_mutual_num();
    }

    @Override
    public int getPriority() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush4_priority();
    }

    @Override
    public String getTag() {
        return "Notification_Junk_Clean_4";
    }

    @Override
    public int getId() {
        return 4;
    }
}
