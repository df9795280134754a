/*
 * Junk reminder 2, based on junk size and free external storage. Once the shared throttle passes,
 * shouldNotify runs a junk scan and reads the total and available bytes of the external storage
 * directory. It notifies when junk reaches the configured megabytes and the free share is at least
 * the configured percentage. getContent formats the junk byte count stored here, and the other
 * settings come from the push2 config fields.
 */
package cz.cr.device;

import android.os.Environment;

import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.util.SystemInfoUtil;

import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class JunkSizePush extends JunkCleanPushBase {
    private long junkBytes = 0;

    @Override
    public boolean shouldNotify() {
        // A passing throttle check also records the check time for id 2.
        if (!isIntervalElapsed()) {
            return false;
        }

        PulseCleanerService.cleanJunk();
        junkBytes = PulseCleanerService.getJunkSizeWithMemory();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        long totalStorage = SystemInfoUtil.getTotalStorage(path);
        // Returns before the percentage is computed if the reported total is zero or negative, so
        // the division below never uses such a total.
        if (totalStorage <= 0) {
            return false;
        }
        long availableStorage = SystemInfoUtil.getAvailableStorage(path);
        // Free share of storage: 16 GB free of 64 GB gives 25.0.
        double storageFreePercent = availableStorage * 100d / totalStorage;

        int junkSizeThreshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush2_junksize();
        int freePercentThreshold = ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush2_percent();
        // Both must hold. With thresholds of 300 MB and 20, having 400 MB of junk and 25 percent
        // free notifies, while 15 percent free does not.
        return junkBytes >= junkSizeThreshold * 1024L * 1024 &&
                storageFreePercent >= freePercentThreshold;
    }

    @Override
    public long getIntervalMillis() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush2_day_times()[0] * 24L * 60 * 60 * 1000;
    }

    @Override
    public String getContent() {
        // Shows the byte count from the last shouldNotify call, formatted by SizeFormatter.
        return AppContext.getContext()
                .getString(R.string.ub,
                        SizeFormatter.format(junkBytes));
    }

    @Override
    public boolean isEnabled() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification().isPush2_open();
    }

    @Override
    public int getDailyLimit() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush2_day_times()[1];
    }

    @Override
    public boolean isMutualExclusive() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush2_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush2_mutual_num();
    }

    @Override
    public int getPriority() {
        return ConfigManager.getInstance()
                .getConfig()
                .getInterval()
                .getNotification()
                .getPush2_priority();
    }

    @Override
    public String getTag() {
        return "Notification_Junk_Clean_2";
    }

    @Override
    public int getId() {
        return 2;
    }
}
