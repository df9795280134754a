/*
 * Eager singleton over PrefStore keys for shows and uses, plus live readings of the last junk scan
 * and the BigFileManager scan result. getShowCountToday and getTimeSinceLastDialog share one show
 * time, so markBigFileShown updates both.
 */
package cz.cr.device;

import com.teltenor.cleaner.junkclean.PulseCleanerService;

import java.util.Calendar;
import java.util.List;

/**
 * The figures the big-file recommendation is decided on: the user's uses of big files from it,
 * the junk and big files found, and when and how often it was shown.
 */
public class RecommendManager {
    private static final RecommendManager instance = new RecommendManager();

    public static RecommendManager getInstance() {
        return instance;
    }

    /**
     * Records a shown recommendation: its time (the home carousel reads it too) and today's count.
     */
    public void markBigFileShown() {
        // Today's count must be read before the new time is written. Read afterwards, the stored
        // time would already say today, and yesterday's count would carry over instead of
        // restarting at 0.
        int count = getShowCountToday();
        PrefStore.putLong("rec_big_file_show_time", System.currentTimeMillis());
        PrefStore.putInt("rec_big_file_show_count", count + 1);
    }

    /**
     * Records that the user opened big files from the recommendation.
     */
    public void markBigFileUsed() {
        PrefStore.putInt("rec_big_file_use_count", getUseCount() + 1);
        PrefStore.putLong("rec_big_file_use_time", System.currentTimeMillis());
    }

    public int getUseCount() {
        return PrefStore.getInt("rec_big_file_use_count", 0);
    }

    /**
     * Milliseconds since the last use; since 1970 when there was none.
     */
    public long getTimeSinceLastUse() {
        return System.currentTimeMillis() - PrefStore.getLong("rec_big_file_use_time", 0L);
    }

    /**
     * Junk bytes found by the last scan, memory not counted.
     */
    public long getJunkSize() {
        return PulseCleanerService.getJunkSize(false);
    }

    public int getBigFileCount() {
        return BigFileManager.getInstance().getScanResult().getFiles().size();
    }

    public long getBigFileSize() {
        long size = 0;
        List<BigFileInfo> files = BigFileManager.getInstance().getScanResult().getFiles();
        for (BigFileInfo file : files) {
            // Sums the sizes of the current scan result on each call; an empty result gives 0.
            size += file.getSize();
        }
        return size;
    }

    /**
     * Shows on the current calendar day; 0 once a new day has begun.
     */
    public int getShowCountToday() {
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(PrefStore.getLong("rec_big_file_show_time", 0L));
        Calendar now = Calendar.getInstance();
        // The day boundary follows the device's local calendar: a show at 23:50 checked at 00:10
        // gives 0. Year and day-of-year are both compared, so the same day in another year also
        // gives 0.
        if (last.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            return 0;
        }
        return PrefStore.getInt("rec_big_file_show_count", 0);
    }

    public long getTimeSinceLastDialog() {
        // Measured from the same show time that markBigFileShown writes.
        return System.currentTimeMillis() - PrefStore.getLong("rec_big_file_show_time", 0L);
    }
}
