/*
 * Robolectric tests of the home screen. They fake storage, installed apps, usage stats, vendor
 * intents, big files and stored preferences, open MainActivity, and check which dialogs appear and
 * which screens every entry starts. openHome advances the main looper so delayed start-up work
 * runs. opened turns each started intent into a short label that a whole sequence can be compared
 * against. Preferences such as rec_big_file_show_time or the scheduled-boost counters decide which
 * carousel card and which dialogs appear. The last test replaces RxJava's io scheduler to run
 * background loading after the activity is destroyed.
 */
package com.teltenor.cleaner.modules.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.view.PromoDialog;

import cz.cr.device.BigFileManager;
import cz.cr.device.BoostResultDialog;
import cz.cr.device.PrefStore;
import cz.cr.device.SizeFormatter;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;
import mobi.think.quic.boost.cleaner.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openHome() throws Exception {
        MainActivity main = TestUtil.open(new Intent(app, MainActivity.class));
        // Advances the looper clock by 1.5 s, so tasks posted with delays up to then run before
        // the caller asserts.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return main;
    }

    private static String opened() {
        Intent intent = TestUtil.nextStarted();
        // An intent without a component is shown by its data URI; otherwise by its simple class
        // name, with the package stripped by the regex, plus ":" and the source extra, e.g.
        // "JunkCleanActivity:Main".
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + intent.getStringExtra("source");
    }

    /** Runs the frames the drawer's slide is drawn in. */
    private static void frames(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // An offscreen bitmap the size of the window is the drawing target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 100 passes of a draw followed by 16 ms of looper time cover 1.6 s of frames.
        for (int i = 0; i < 100; i++) {
            decor.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Two installed apps of 3 MB each. */
    private void installApps() throws Exception {
        for (String pkg : new String[]{"com.example.a", "com.example.b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // Set so the stats added below are found under the UUID_DEFAULT volume.
            info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
            shadowOf(app.getPackageManager()).installPackage(info);
            StorageStats stats = new StorageStats();
            // 3 << 20 is 3 MiB of code per app, 6 MiB for the two apps together.
            stats.codeBytes = 3 << 20;
            shadowOf(app.getSystemService(StorageStatsManager.class))
                    .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
        }
    }

    @Test
    public void homeScreenShowsStorageAndAppsAndEveryEntryOpensItsScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // At 4096 bytes per block: 1024 blocks is 4 MiB in total and 256 available blocks is 1
        // MiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 256, 256);
        installApps();
        // The last use of com.example.a falls one day before now.
        long used = System.currentTimeMillis() - 86400000L;
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName("com.example.a").setFirstTimeStamp(1)
                        .setLastTimeStamp(used).setLastTimeUsed(used).build());
        // The big-file card was just shown, so the carousel takes the app-manager card.
        PrefStore.putLong("rec_big_file_show_time", System.currentTimeMillis());
        MainActivity main = openHome();

        // The figures are available/total (1 MiB of 4 MiB), and the percentage is the used share:
        // (1024 − 256) / 1024 = 75%.
        assertEquals("1.0MB/4.0MB", ((TextView) main.findViewById(R.id.xn)).getText().toString());
        assertEquals("75%", ((TextView) main.findViewById(R.id.xm)).getText().toString());
        TextView title = main.findViewById(R.id.yj);
        // The app title is filled in asynchronously, so the test waits for "q0 2" rather than
        // asserting at once.
        TestUtil.waitUntil(() -> title.getText().toString().equals("q0 2"));
        // 6 << 20 is the two 3 MiB apps added together.
        assertEquals(SizeFormatter.format(6 << 20), ((TextView) main.findViewById(R.id.yk)).getText().toString());
        // Two more seconds let the carousel move to page 1, the app-manager card.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.a4k)).getCurrentItem());
        main.findViewById(R.id.button).performClick();
        assertEquals(AppManagerActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());

        List<String> screens = new ArrayList<>();
        // Each click is followed at once by opened(), so every label matches the entry just
        // clicked.
        for (int id : new int[]{R.id.t7, R.id.k8, R.id.k7, R.id.k9, R.id.k_, R.id.ej, R.id.ek, R.id.eg, R.id.eh, R.id.ei}) {
            main.findViewById(id).performClick();
            screens.add(opened());
        }
        assertEquals(Arrays.asList("JunkCleanActivity:Main", "JunkCleanActivity:Main", "AppManagerActivity:Main",
                "BatterySaverActivity:Main", "CpuCoolerActivity:Main", "JunkCleanActivity:Main",
                "PhoneBoostingActivity:Result", "BigFileActivity:Result", "AppManagerActivity:Result",
                "PhotoManagerActivity:Result"), screens);

        // Side menu: the toolbar button opens the drawer, an item closes it and then opens its screen.
        screens.clear();
        for (int section : new int[]{R.id.ta, R.id.t_, R.id.tb}) {
            RecyclerView items = main.findViewById(section);
            for (int i = 0; i < items.getChildCount(); i++) {
                // The drawer is opened again before each item, because clicking an item closes it.
                shadowOf(main).clickMenuItem(android.R.id.home);
                // The drawer's slide needs frames drawn and time to pass before its item can be
                // clicked.
                frames(main);
                items.getChildAt(i).performClick();
                frames(main);
                screens.add(opened());
            }
        }
        // The settings entry carries no source extra, hence "null"; the last entry has no
        // component and is shown by its market URI.
        assertEquals(Arrays.asList("JunkCleanActivity:Leftside", "AppManagerActivity:Leftside",
                "BigFileActivity:Leftside", "PhotoManagerActivity:Leftside", "PhoneBoostingActivity:Leftside",
                "CpuCoolerActivity:Leftside", "BatterySaverActivity:Leftside", "SettingActivity:null",
                "market://details?id=" + app.getPackageName()), screens);

        // The first back press only shows the u6 toast; a second press finishes the activity.
        main.onBackPressed();
        assertEquals("u6", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoStartPromptComesOnTheConfiguredChecksUntilAccepted() throws Exception {
        ResolveInfo vendor = new ResolveInfo();
        vendor.activityInfo = new ActivityInfo();
        vendor.activityInfo.packageName = "com.vendor.security";
        vendor.activityInfo.name = "AutoStart";
        vendor.activityInfo.exported = true;
        // Makes the vendor auto-start intent resolve to an exported activity, so the prompt has
        // something to open.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("huawei.intent.action.HSM_PROTECTED_APPS"), vendor);
        // Config frequency {1, 3}: the first and third home screens ask, the second doesn't.
        List<Boolean> asked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The reset means a non-null dialog below was shown by this opening only.
            ShadowDialog.reset();
            openHome();
            asked.add(ShadowDialog.getLatestDialog() != null);
        }
        assertEquals(Arrays.asList(true, false, true), asked);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("huawei.intent.action.HSM_PROTECTED_APPS", TestUtil.nextStarted().getAction());
        assertTrue(PrefStore.getBoolean("autoStartChecked", false));
    }

    @Test
    public void bigFilePromoNeedsJunkOverTheThresholdAndShowsOnceADay() throws Exception {
        // The grant lets the big-file scan read external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cache = new File(Environment.getExternalStorageDirectory(), "adcache/video.bin");
        cache.getParentFile().mkdirs();
        RandomAccessFile file = new RandomAccessFile(cache, "rw");
        // At 126,248,550 bytes the home screen shows no promo; the file is made one byte larger
        // later, with no new scan, and then the promo appears, so the check passes only above this
        // size.
        file.setLength(126248550);
        BigFileManager.getInstance().getScanner().startScan();
        // The scan runs in the background, so the test waits until it has found exactly this one
        // file.
        TestUtil.waitUntil(() -> BigFileManager.getInstance().getScanResult().getFiles().size() == 1);

        openHome();
        assertNull(ShadowDialog.getLatestDialog());
        // Below the threshold the red marker also stays unset.
        assertFalse(PrefStore.getBoolean("is_trigger_big_file_red", false));

        file.setLength(126248551);
        file.close();
        MainActivity main = openHome();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof PromoDialog);
        assertTrue(PrefStore.getBoolean("is_trigger_big_file_red", false));
        ((AlertDialog) promo).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BigFileActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());

        ShadowDialog.reset();
        // A third opening on the same day shows no promo.
        openHome();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void scheduledBoostsThatRanAreReportedOnce() throws Exception {
        PrefStore.putInt("scheduled_boost_times", 2);
        // The expected message carries the run count 2 and 15 where a percent of 30 was stored.
        PrefStore.putInt("scheduled_boost_percent", 30);
        openHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BoostResultDialog);
        assertEquals("start_boost_result_text 2 15", shadowOf((AlertDialog) dialog).getMessage().toString());
        ShadowDialog.reset();
        // The report is shown once; a second opening shows nothing.
        openHome();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingHomeBeforeTheCarouselStatsLoadEndsTheLoad() throws Exception {
        // Io work is queued on a TestScheduler, so the test decides when it runs: here, only after
        // the activity is gone.
        TestScheduler background = new TestScheduler();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> background);
        // Errors RxJava cannot deliver are collected instead of being thrown, so the test can
        // require that there are none.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // The big-file card was just shown, so the carousel loads the app-manager card's stats.
            installApps();
            PrefStore.putLong("rec_big_file_show_time", System.currentTimeMillis());
            // The whole lifecycle to destroy runs before any background work.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            // The queued loads run only now, and idling the looper delivers whatever they emit to
            // the destroyed activity.
            background.triggerActions();
            ShadowLooper.idleMainLooper();
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // Restores the default schedulers and error handler for the other tests in the
            // process.
            RxJavaPlugins.reset();
        }
    }
}
