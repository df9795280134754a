/*
 * Tests the app manager screen opened by a click on the main screen. It lists installed apps by
 * name with a detail line of size and last use, and clicking a row asks the system to uninstall
 * that package. One app gets storage and usage stats and the other only an APK file, so both the
 * measured and the fallback values of each detail are checked.
 */
package mobi.appmanager.library.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.main.MainActivity;

import cz.cr.device.PrefStore;
import cz.cr.device.SizeFormatter;
import java.io.File;
import java.nio.file.Files;
import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * storageUuid is set to the default volume so that the stats lookup keyed by that volume finds
     * the stats added below.
     */
    private ApplicationInfo install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.device_app_name)).getText() + " "
                + ((TextView) view.findViewById(R.id.device_app_detail)).getText();
    }

    @Test
    public void homeTileListsTheAppsWithSizeAndLastUseAndUninstallsTheChosenOne() throws Exception {
        // One app with storage and usage stats, one without (its APK's size, no last use).
        long used = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        install("com.example.large");
        StorageStats stats = new StorageStats();
        // 30 MB of code plus 50 MB of data; the row shows 80 MB, the two added together.
        stats.codeBytes = 30 << 20;
        stats.dataBytes = 50 << 20;
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, "com.example.large", Process.myUserHandle(), stats);
        // Last used three days ago; the row shows that time in the device's date format.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName("com.example.large").setFirstTimeStamp(1)
                        .setLastTimeStamp(used).setLastTimeUsed(used).build());
        File apk = File.createTempFile("base", ".apk");
        Files.write(apk.toPath(), new byte[5000]);
        // This app has no stats, so its size comes from the 5000-byte file at sourceDir, and its
        // last use shows the unknown text.
        install("com.example.small").sourceDir = apk.getPath();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.k7).performClick();
        AppManagerActivity screen = TestUtil.open(TestUtil.nextStarted());
        // Opening the screen stores when the app manager was last used; BigFileActivityTest sets
        // this key to choose a home carousel card.
        assertTrue(PrefStore.getLong("am_last_used_time") > 0);
        ListView list = screen.findViewById(R.id.device_list);
        // Rows are filled asynchronously, so wait for both before reading them; in this data the
        // larger app comes first.
        TestUtil.waitUntil(() -> list.getCount() == 2);
        assertEquals("com.example.large " + screen.getString(R.string.device_app_detail, SizeFormatter.format(80 << 20),
                DateFormat.getDateFormat(screen).format(used)), row(list, 0));
        assertEquals("com.example.small " + screen.getString(R.string.device_app_detail, SizeFormatter.format(5000),
                screen.getString(R.string.device_app_last_use_unknown)), row(list, 1));

        // Position 1 is com.example.small, so the uninstall intent names that package in a
        // package: URI.
        list.performItemClick(null, 1, 1);
        Intent uninstall = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.small", uninstall.getDataString());
    }
}
