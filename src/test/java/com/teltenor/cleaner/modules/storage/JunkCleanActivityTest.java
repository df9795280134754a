/*
 * Runs the junk-clean screen end to end against Robolectric's external storage. Each test writes
 * sized files under the storage root with PulseCleanerServiceTest.file and opens the screen the
 * way the storage card on MainActivity does. It then waits for the clean button uc to become
 * enabled, which marks the scan as finished. The ScanGroup objects behind the expandable list are
 * read directly to check items and sizes. A clean leads to StorageTransActivity and then to
 * CleanerResultActivity, and idleUntilStarted advances the main looper until each start is queued.
 */
package com.teltenor.cleaner.modules.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.junkclean.PulseCleanerServiceTest;
import com.teltenor.cleaner.junkclean.view.PinnedHeaderExpandableListView;
import com.teltenor.cleaner.modules.main.MainActivity;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;

import cz.cr.device.PrefStore;
import cz.cr.device.ShadowProcessMemory;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class JunkCleanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        // Runs the service test's freshCleaner helper so each test starts from the state it sets
        // up. Storage access is granted so the scan begins on open; only the last test denies it
        // to reach the permission request.
        new PulseCleanerServiceTest().freshCleaner();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private JunkCleanActivity openFromStorageCard() throws Exception {
        // Going through MainActivity's t7 card gives the screen the extras it gets from there,
        // such as the source Main that the bridge and result intents repeat.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.t7).performClick();
        return TestUtil.open(TestUtil.nextStarted());
    }

    private void idleUntilStarted() throws Exception {
        // Each poll advances the main looper 100 ms so delayed steps after a clean can run.
        // Polling stops once an activity start is waiting, and peekNextStartedActivity leaves that
        // start queued for nextStarted.
        TestUtil.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
    }

    @Test
    public void cleanFromStorageCardDeletesTheChosenJunkAndOpensTheResult() throws Exception {
        // Only com.app is marked running. com.gone is not, and its obb file is the item expected
        // in the residual group.
        ShadowProcessMemory.run("com.app");
        File cache = PulseCleanerServiceTest.file(root, "Android/data/com.app/cache/c.tmp", 1000);
        File apk = PulseCleanerServiceTest.file(root, "Download/old.apk", 3000);
        File ad = PulseCleanerServiceTest.file(root, "Download/.adcache/a.bin", 2000);
        File residual = PulseCleanerServiceTest.file(root, "Android/obb/com.gone/main.obb", 4000);

        final JunkCleanActivity activity = openFromStorageCard();
        ExpandableListView list = activity.findViewById(R.id.rx);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        TestUtil.waitUntil(() -> activity.findViewById(R.id.uc).isEnabled());
        // Groups in screen order: app cache, obsolete APK, residual, ad cache (memory is shown only before O).
        long[] sizes = {1000, 3000, 4000, 2000};
        // Each of the four groups holds exactly one of the four files, so its size equals that
        // file's size.
        assertEquals(4, groups.getGroupCount());
        for (int i = 0; i < 4; i++) {
            JunkCleanActivity.ScanGroup group = (JunkCleanActivity.ScanGroup) groups.getGroup(i);
            assertEquals(1, group.items.size());
            assertEquals(sizes[i], group.size);
        }

        // The ad cache is unticked: the clean leaves it.
        groups.getChildView(3, 0, true, null, list).findViewById(R.id.junk_item_check).performClick();
        // With the ad file unticked, the clean removes 1000 + 3000 + 4000 = 8000 of the 10000
        // bytes found.
        activity.findViewById(R.id.uc).performClick();
        idleUntilStarted();
        assertFalse(cache.exists());
        // The cache file is deleted but its folder stays, while the residual's folder is removed
        // along with its file.
        assertTrue(cache.getParentFile().exists());
        assertFalse(apk.exists());
        assertFalse(residual.getParentFile().exists());
        assertTrue(ad.exists());

        Intent bridge = TestUtil.nextStarted();
        assertEquals(StorageTransActivity.class.getName(), bridge.getComponent().getClassName());
        assertEquals("Main", bridge.getStringExtra("source"));
        // The percent passed to the bridge is 8000 / 10000 = 80.0%.
        assertEquals("80.0%", bridge.getStringExtra("resultPercent"));
        TestUtil.open(bridge);
        // Opening the bridge runs its own delayed start of the result page, which idleUntilStarted
        // waits for.
        idleUntilStarted();
        Intent result = TestUtil.nextStarted();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("resultType", 0));
        // The result page gets the cleaned size in KB with one decimal: 8000 / 1024 = 7.81, shown
        // as 7.8KB.
        assertEquals("7.8KB", result.getStringExtra("resultSize"));
        assertEquals("Main", result.getStringExtra("source"));
    }

    @Test
    public void pinnedHeaderShowsTheGroupRowsSizeAndTickAllBox() throws Exception {
        // Two running apps give the app-cache group two items, of 1000 and 500 bytes.
        ShadowProcessMemory.run("com.app", "com.other");
        PulseCleanerServiceTest.file(root, "Android/data/com.app/cache/c.tmp", 1000);
        PulseCleanerServiceTest.file(root, "Android/data/com.other/cache/d.tmp", 500);
        final JunkCleanActivity activity = openFromStorageCard();
        ExpandableListView list = activity.findViewById(R.id.rx);
        TestUtil.waitUntil(() -> activity.findViewById(R.id.uc).isEnabled());
        list.expandGroup(0);
        // An explicit measure and layout at 480 by 800 gives the pinned header its layout. The
        // header's size text and box are then checked for a width above 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The header view is a private field of PinnedHeaderExpandableListView, read by
        // reflection. Its size text must match the group row the adapter builds for group 0.
        Field field = PinnedHeaderExpandableListView.class.getDeclaredField("headerView");
        field.setAccessible(true);
        View header = (View) field.get(list);
        View row = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        TextView size = header.findViewById(R.id.junk_group_size);
        assertEquals(((TextView) row.findViewById(R.id.junk_group_size)).getText().toString(), size.getText().toString());
        assertTrue(size.getWidth() > 0);
        View box = header.findViewById(R.id.junk_group_check);
        assertTrue(box.getVisibility() == View.VISIBLE && box.getWidth() > 0);

        // A tap on the pinned header's box unticks the whole group, a second ticks it again.
        JunkCleanActivity.ScanGroup caches = (JunkCleanActivity.ScanGroup) list.getExpandableListAdapter().getGroup(0);
        // Each pass sends a down and an up at the box's horizontal centre, halfway down the
        // header, as one tap on the pinned header. The 100 ms idle lets the posted update run
        // before both items and the header box are checked.
        for (boolean ticked : new boolean[]{false, true}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, box.getLeft() + box.getWidth() / 2f, header.getHeight() / 2f, 0));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(ticked, caches.items.get(0).isChecked() && caches.items.get(1).isChecked());
            assertEquals(ticked, ((CheckBox) header.findViewById(R.id.junk_group_check)).isChecked());
        }
    }

    @Test
    public void itemDialogDeletesOneItem() throws Exception {
        // old.apk sits at the storage root and other.apk under Download. Both land in the APK
        // group at index 1, which holds 3000 + 500 = 3500 bytes.
        File apk = PulseCleanerServiceTest.file(root, "old.apk", 3000);
        File other = PulseCleanerServiceTest.file(root, "Download/other.apk", 500);
        final JunkCleanActivity activity = openFromStorageCard();
        final ExpandableListView list = activity.findViewById(R.id.rx);
        TestUtil.waitUntil(() -> activity.findViewById(R.id.uc).isEnabled());
        final JunkCleanActivity.ScanGroup apks = (JunkCleanActivity.ScanGroup) list.getExpandableListAdapter().getGroup(1);
        assertEquals(3500, apks.size);

        list.expandGroup(1);
        // The order of the two items is not fixed, so the child index of old.apk is found before
        // the click.
        int first = apks.items.get(0).getPath().endsWith("old.apk") ? 0 : 1;
        // Clicking the child's flat list position opens the item dialog, and its e4 button deletes
        // only that item. The wait covers the delete finishing after the click returns.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, first)), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.e4).performClick();
        TestUtil.waitUntil(() -> apks.items.size() == 1);
        assertFalse(apk.exists());
        assertTrue(other.exists());
        // The group's size drops by the deleted 3000 bytes to 500, and the toast shows the string
        // kg.
        assertEquals(500, apks.size);
        assertEquals(app.getString(R.string.kg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withinTheCleanIntervalTheScreenGoesStraightToTheBridge() throws Exception {
        // app_config.json: junkCleanInterval 180000 ms after the last result page ("junk_time").
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 170000 ms since the last result page is inside the 180000 ms interval. The screen
        // therefore finishes during setup, before its list is inflated, and starts the bridge
        // directly.
        PrefStore.putLong("junk_time", System.currentTimeMillis() - 170000);
        main.findViewById(R.id.t7).performClick();
        ActivityController<JunkCleanActivity> junk = Robolectric.buildActivity(JunkCleanActivity.class, TestUtil.nextStarted()).setup();
        assertTrue(junk.get().isFinishing());
        assertNull(junk.get().findViewById(R.id.rx));
        // Destroying the finished screen completes its lifecycle before the bridge is opened.
        junk.destroy();
        Intent bridge = TestUtil.nextStarted();
        assertEquals(StorageTransActivity.class.getName(), bridge.getComponent().getClassName());
        // With no scan, no size is passed. The bridge's resultSize array is null, and the result
        // page gets an empty size string.
        assertNull(bridge.getStringArrayExtra("resultSize"));
        TestUtil.open(bridge);
        idleUntilStarted();
        Intent result = TestUtil.nextStarted();
        assertEquals(2, result.getIntExtra("resultType", 0));
        assertEquals("", result.getStringExtra("resultSize"));

        // At 190000 ms the interval has passed, so the screen stays open to scan.
        PrefStore.putLong("junk_time", System.currentTimeMillis() - 190000);
        assertFalse(openFromStorageCard().isFinishing());
    }

    @Test
    public void withoutStorageAccessTheScanWaitsForItThenNothingFoundReportsZero() throws Exception {
        // With storage denied, opening the screen requests WRITE_EXTERNAL_STORAGE and leaves the
        // first group unscanned.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final JunkCleanActivity activity = openFromStorageCard();
        ExpandableListAdapter groups = ((ExpandableListView) activity.findViewById(R.id.rx)).getExpandableListAdapter();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(((JunkCleanActivity.ScanGroup) groups.getGroup(0)).scanned);
        // Clearing queued starts makes the later nextStarted return what the clean starts, rather
        // than anything queued while the screen opened.
        shadowOf(app).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer the request by itself, so the grant is set in the shadow and
        // the result is delivered by hand. The scan then runs, and with no files written every
        // group stays empty.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestUtil.waitUntil(() -> activity.findViewById(R.id.uc).isEnabled());
        for (int i = 0; i < groups.getGroupCount(); i++) {
            assertEquals(0, groups.getChildrenCount(i));
        }
        activity.findViewById(R.id.uc).performClick();
        idleUntilStarted();
        // An empty clean hands the bridge a resultSize of {0.0, B}, with the number and the unit
        // as separate strings.
        assertArrayEquals(new String[]{"0.0", "B"}, TestUtil.nextStarted().getStringArrayExtra("resultSize"));
    }
}
