/*
 * Junk reminder 3, combining junk size with free storage. After the shared throttle passes,
 * shouldNotify runs a junk scan and reads the external storage totals. It notifies when junk
 * reaches the push3 megabyte threshold and the free share is at least the push3 percentage. Only
 * the free percentage is kept in a field for getContent, and the junk size stays local to
 * shouldNotify.
 */
package cz.cr.device;

import android.os.Environment;

import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.util.SystemInfoUtil;

import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class JunkStorageSizePush extends JunkCleanPushBase {
    private double storageFreePercent;

    @Override
    public boolean shouldNotify() {
        // A passing throttle check stamps the check time for id 3.
        if (!isIntervalElapsed()) {
            return false;
        }

        PulseCleanerService.cleanJunk();
        long junkBytes = PulseCleanerService.getJunkSizeWithMemory();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        long totalStorage = SystemInfoUtil.getTotalStorage(path);
        // A zero or negative total ends the check before the division below.
        if (totalStorage <= 0) {
            return false;
        }
        long availableStorage = SystemInfoUtil.getAvailableStorage(path);
        // For example, 8 GB free of 32 GB gives 25.0. The value is kept for getContent.
        storageFreePercent = availableStorage * 100d / totalStorage;

        int junkSizeThreshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush3_junksize();
        int freePercentThreshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush3_percent();
        // The megabyte threshold becomes bytes through a long multiply, and both conditions must
        // hold.
        return junkBytes >= junkSizeThreshold * 1024L * 1024 &&
                storageFreePercent >= freePercentThreshold;
    }

    @Override
    public long getIntervalMillis() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush3_day_times()[0] * 24L * 60 * 60 * 1000;
    }

    @Override
    public String getContent() {
        // The int cast drops the fraction, so 25.6 appears as "25%".
        return AppContext.getContext()
                .getString(R.string.ue,
                        (int) storageFreePercent + "%");
    }

    @Override
    public boolean isEnabled() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification().isPush3_open();
    }

    @Override
    public int getDailyLimit() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush3_day_times()[1];
    }

    @Override
    public boolean isMutualExclusive() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush3_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush3_mutual_num();
    }

    @Override
    public int getPriority() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush3_priority();
    }

    @Override
    public String getTag() {
        return "Notification_Junk_Clean_3";
    }

    @Override
    public int getId() {
        return 3;
    }
}
