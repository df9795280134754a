/*
 * Tests the big-file feature. A scan of external storage finds files of at least 10 MB, the screen
 * opened from the main screen lists them largest first, and its action deletes only the checked
 * rows. The second test checks that PulseCleanerService schedules a daily scan alarm. It also
 * checks that a start with ACTION_SCAN_BIG_FILE runs the scan, stores its time in "last_scan_time"
 * and leaves the result with BigFileManager.
 */
package mobi.supo.cleaner.bigfilemanager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.modules.main.MainActivity;

import cz.cr.device.BigFileManager;
import cz.cr.device.PrefStore;
import java.io.File;
import java.io.RandomAccessFile;
import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BigFileActivityTest {
    /**
     * 10 << 20 is 10485760 bytes: a file of exactly this size is listed, while the one byte
     * smaller is not.
     */
    private static final long MB10 = 10 << 20;
    private final Application app = RuntimeEnvironment.getApplication();

    private static File write(String path, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // setLength gives the file its size without writing any content.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    @Test
    public void homeCardScansDeletesTheChosenFileAndTheCarouselCountsTheRest() throws Exception {
        File big = write("Movies/a.mp4", MB10);
        File bigger = write("Download/deep/b.zip", 3 * MB10);
        File small = write("Download/c.txt", MB10 - 1);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.eg).performClick();
        BigFileActivity screen = TestUtil.open(TestUtil.nextStarted());
        ListView list = screen.findViewById(R.id.device_list);
        TestUtil.waitUntil(() -> list.getCount() == 2);
        // b.zip (30 MB, two folders down) comes before a.mp4 (10 MB), so the list is largest first
        // and the scan reaches subfolders.
        assertTrue(list.getItemAtPosition(0).toString().endsWith(bigger.getPath()));
        assertTrue(list.getItemAtPosition(1).toString().endsWith(big.getPath()));

        // Checking row 1 and tapping the action deletes a.mp4 only, and the list drops to one row.
        list.setItemChecked(1, true);
        screen.findViewById(R.id.device_action).performClick();
        assertFalse(big.exists());
        assertTrue(bigger.exists() && small.exists());
        assertEquals(1, list.getCount());

        // With the app manager just used, the carousel shows the big-file card.
        PrefStore.putLong("am_last_used_time", System.currentTimeMillis());
        // A fresh MainActivity fills its carousel asynchronously, so wait until the card title
        // counts the one big file left.
        TextView title = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.yj);
        TestUtil.waitUntil(() -> title.getText().toString().equals("q2 1"));
    }

    @Test
    public void serviceScansDaily() throws Exception {
        File big = write("a.bin", 2 * MB10);
        PulseCleanerService service = Robolectric.buildService(PulseCleanerService.class).create().get();
        boolean daily = false;
        // The scan alarm is picked out by its intent's action and must repeat daily; |= keeps a
        // match once found among the other alarms.
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            daily |= "ACTION_SCAN_BIG_FILE".equals(shadowOf(alarm.operation).getSavedIntent().getAction())
                    && alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY;
        }
        assertTrue(daily);

        // Delivering the action directly runs the scan without waiting for the alarm; the scan
        // finishes asynchronously, so poll for last_scan_time.
        service.onStartCommand(new Intent(app, PulseCleanerService.class).setAction("ACTION_SCAN_BIG_FILE"), 0, 1);
        TestUtil.waitUntil(() -> PrefStore.getLong("last_scan_time") > 0);
        // a.bin, 20 MB at the storage root, is the only file found.
        assertEquals(big.getPath(), BigFileManager.getInstance().getScanResult().getFiles().get(0).getPath());
        assertEquals(1, BigFileManager.getInstance().getScanResult().getFiles().size());
    }
}
