/*
 * Robolectric tests of PulseCleanerService's static junk scan and clean calls and of what its
 * destroy ends. scanJunk reports each junk group to a ScanTaskListener; Groups keeps the lists and
 * a finished flag, and scan waits on that flag. The JunkCleaner engine is a static field of the
 * service, so freshCleaner replaces it by reflection before every test, and EndlessScan replaces
 * it where a scan must keep running. ShadowProcessMemory is installed for the memory figures, and
 * the last test counts Timer threads to show the service leaves none behind.
 */
package com.teltenor.cleaner.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltenor.cleaner.TestUtil;

import cz.cr.device.JunkItem;
import cz.cr.device.PathGroupJunkItem;
import cz.cr.device.PrefStore;
import cz.cr.device.ShadowProcessMemory;
import cz.cr.device.StorageEntry;
import cz.cr.device.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class PulseCleanerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();

    /** The groups as the service reports them. */
    static class Groups extends ScanTaskListener {
        /**
         * Volatile because scan threads fill these while the test thread reads them.
         * onMemoryScanned fills ad and onLogScanned fills memory, and the tests read them by these
         * field names.
         */
        volatile List<JunkItem> cache, ad, apk, residual, memory;
        /**
         * Set by the last callback; scan polls it.
         */
        volatile boolean finished;

        protected void onProgress(String path) {
        }

        protected void onCacheScanned(int progress, List<JunkItem> items) {
            cache = items;
        }

        protected void onApkScanned(int progress, List<JunkItem> items) {
            apk = items;
        }

        protected void onResidualScanned(int progress, List<JunkItem> items) {
            residual = items;
        }

        protected void onMemoryScanned(int progress, List<JunkItem> items) {
            ad = items;
        }

        protected void onLogScanned(int progress, List<JunkItem> items) {
            memory = items;
        }

        protected void onScanFinished() {
            finished = true;
        }
    }

    /** The engine is a static of the service: each test's app gets its own. */
    @Before
    public void freshCleaner() throws Exception {
        Field cleaner = PulseCleanerService.class.getDeclaredField("junkCleaner");
        cleaner.setAccessible(true);
        // Built on the current test's Application, so the engine doesn't keep one from an earlier
        // test.
        cleaner.set(null, new JunkCleaner(RuntimeEnvironment.getApplication()));
    }

    /** A scan that goes on: each poll waits and finds nothing yet. */
    static class EndlessScan extends JunkCleaner {
        EndlessScan() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public synchronized void resetScan() {
        }

        @Override
        public JunkItem pollNextItem() {
            // Every poll sleeps 300 ms and finds nothing, and isScanFinished stays false, so the
            // scan never ends by itself; only the service ending it can. An interrupt is swallowed
            // and the poll still returns null.
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            return null;
        }

        @Override
        public boolean isScanFinished() {
            return false;
        }
    }

    /**
     * Creates the parent folders and writes size zero bytes, so each file's size is exact.
     */
    public static File file(File root, String path, int size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private Groups scan() throws Exception {
        final Groups groups = new Groups();
        // scanJunk returns before the scan ends, so the callbacks are awaited through the finished
        // flag.
        PulseCleanerService.scanJunk(groups);
        TestUtil.waitUntil(() -> groups.finished);
        return groups;
    }

    @Test
    public void scanSortsFoldersAndAppsIntoTheirGroups() throws Exception {
        ShadowProcessMemory.run("com.app", "com.kept", "com.empty");
        // com.app runs two processes (100 + 300 MB); the white list keeps com.kept; this app is never listed.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.app", 100, new String[]{"com.app"}),
                new ActivityManager.RunningAppProcessInfo("com.app:bg", 300, new String[]{"com.app"}),
                new ActivityManager.RunningAppProcessInfo("com.kept", 200, new String[]{"com.kept"}),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 400, new String[]{app.getPackageName()})));
        app.getSharedPreferences("white_list", 0).edit()
                .putStringSet("selected_app_name_set", Collections.singleton("com.kept")).commit();
        // Expected groups: com.app's 1000-byte cache goes to cache, and the empty com.empty cache
        // gives no item. com.gone's data (3000) and media (500) join as one residual item with two
        // paths, 3500 bytes. The .nomedia folder is left out, and ad_cache (700) goes to ad.
        file(root, "Android/data/com.app/cache/c", 1000);
        new File(root, "Android/data/com.empty/cache").mkdirs();
        file(root, "Android/data/com.gone/files/f", 3000);
        file(root, "Android/media/com.gone/m", 500);
        file(root, "Android/data/.nomedia/x", 10);
        file(root, "a/b/ad_cache/x", 700);

        Groups groups = scan();
        assertEquals(1, groups.cache.size());
        assertEquals("com.app", groups.cache.get(0).packageName);
        assertEquals(1000, groups.cache.get(0).getSize());
        assertEquals(1, groups.residual.size());
        assertEquals(2, ((PathGroupJunkItem) groups.residual.get(0)).getPaths().size());
        assertEquals(3500, groups.residual.get(0).getSize());
        assertEquals(1, groups.ad.size());
        assertEquals(700, groups.ad.get(0).getSize());
        assertEquals(0, groups.apk.size());
        assertEquals(1, groups.memory.size());
        assertEquals("com.app", groups.memory.get(0).packageName);
        // 400 << 20 bytes is com.app's two processes, 100 + 300 MB, summed into one item; com.kept
        // (white list) and this app don't appear.
        assertEquals(400L << 20, groups.memory.get(0).getSize());
    }

    @Test
    public void aNewScanRequestDuringAScanIsServed() throws Exception {
        // 200 ad folders keep the first scan busy long enough for the second request to come
        // during it; that request must still receive all 200.
        for (int i = 0; i < 200; i++) {
            file(root, "d" + i + "/ads_cache/x", 10);
        }
        PulseCleanerService.scanJunk(new Groups());
        assertEquals(200, scan().ad.size());
    }

    @Test
    public void cleanAllTakesTheTickedItemsAndAddsTheirSizesPerPackage() throws Exception {
        ShadowProcessMemory.run("com.run", "com.app");
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.run", 100, new String[]{"com.run"})));
        File cache = file(root, "Android/data/com.app/cache/c", 1000);
        File apk = file(root, "x.apk", 300);
        StorageEntry before = new StorageEntry();
        before.setPackageName("com.app");
        before.setSize(5000);
        // A stored entry of 5000 for com.app, so the clean's 1000 bytes must add to it, giving the
        // 6000 asserted below.
        StorageManager.getInstance().getDao().saveEntries(Collections.singletonList(before));

        Groups groups = scan();
        // The unticked apk must survive the clean.
        groups.apk.get(0).setChecked(false);
        final List<String> cleaned = new CopyOnWriteArrayList<>();
        PulseCleanerService.cleanAllJunk(cleaned::add);
        // Waits for both callbacks and for LAST_JUNK_CLEAN_TIME, which shows the clean finished.
        TestUtil.waitUntil(() -> cleaned.size() == 2 && PrefStore.getLong("LAST_JUNK_CLEAN_TIME", 0) > 0);
        // The cache folder's path is reported first, then the running package.
        assertEquals(Arrays.asList(cache.getParent(), "com.run"), cleaned);
        assertFalse(cache.exists());
        assertTrue(apk.exists());
        // The running package is the one the shadow recorded as killed in the background.
        assertEquals("com.run", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        // com.run's entry is written after the callbacks, so it is awaited before sizes are read.
        TestUtil.waitUntil(() -> StorageManager.getInstance().getDao().findEntry("com.run") != null);
        assertEquals(6000, StorageManager.getInstance().getDao().findEntry("com.app").getSize());
        assertEquals(100L << 20, StorageManager.getInstance().getDao().findEntry("com.run").getSize());
    }

    @Test
    public void destroyDuringAScanEndsItAndALaterCancelDoesNothing() throws Exception {
        // Overrides the engine freshCleaner set, so this scan never finishes on its own.
        ReflectionHelpers.setStaticField(PulseCleanerService.class, "junkCleaner", new EndlessScan());
        ServiceController<PulseCleanerService> service = Robolectric.buildService(PulseCleanerService.class).create();
        Groups groups = new Groups();
        PulseCleanerService.scanJunk(groups);
        // Gives the scan time to start before destroy.
        Thread.sleep(100);
        service.destroy();
        // destroy must end the running scan and report it finished.
        TestUtil.waitUntil(() -> groups.finished);
        // A cancel after the scan has ended must run without error.
        PulseCleanerService.cancelScan();
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number, so this counts live Timer
        // threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void temperatureOverlayTogglesAndNothingOfItOrThePackagePollOutlivesTheService() throws Exception {
        // Baseline taken before the service exists, so only threads the service starts are
        // counted.
        long timers = timerThreads();
        ServiceController<PulseCleanerService> service = Robolectric.buildService(PulseCleanerService.class).create();
        Intent toggle = new Intent(app, PulseCleanerService.class).setAction("ACTION_SHOW_CPUMONITOR");
        // The first ACTION_SHOW_CPUMONITOR turns the overlay on; each later one flips it.
        service.withIntent(toggle).startCommand(0, 1);
        TextView overlay = ReflectionHelpers.getField(service.get(), "temperatureView");
        assertTrue(overlay.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);

        // Off: no more refreshes.
        service.withIntent(toggle).startCommand(0, 2);
        assertFalse(overlay.isAttachedToWindow());
        // Blanking the text and then running 3 s of looper time shows that no refresh comes after
        // the overlay is turned off.
        overlay.setText("");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("", overlay.getText().toString());

        service.withIntent(toggle).startCommand(0, 3);
        // Turning it on again gives a new view, which is read again so destroy's effect is checked
        // on it.
        overlay = ReflectionHelpers.getField(service.get(), "temperatureView");
        service.destroy();
        assertFalse(overlay.isAttachedToWindow());
        // Waits until the Timer threads fall back to the baseline, which proves destroy stopped
        // them.
        TestUtil.waitUntil(() -> timerThreads() == timers);
    }
}
