/*
 * Drives the photo cleaner on Robolectric from the home screen to the trash page. Real PNG files
 * are written to the camera folder, and the scan must group only the blurry ones by month.
 * Deleting them moves them to the trash, and the trash page then restores one, deletes one for
 * good and previews one. Both singletons are reset before each test so that trash records and
 * scanner listeners don't carry over from an earlier test. Native graphics mode gives the bitmaps
 * real pixels, so the blurry and sharp images actually differ.
 */
package com.teltenor.cleaner.modules.photomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.main.MainActivity;
import com.teltenor.cleaner.modules.photomanager.blurryphoto.BlurryPhotoActivity;
import com.teltenor.cleaner.modules.photomanager.blurryphoto.PhotoGroup;
import com.teltenor.cleaner.modules.photomanager.recyclephoto.RecyclePhotoActivity;

import cz.cr.device.PhotoItem;
import cz.cr.device.SizeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoManagerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{PhotoManager.class, PhotoDeleter.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** A 64x64 PNG in DCIM/Camera dated mid-month: a smooth gradient (blurry) or a 4-pixel checkerboard (sharp). */
    static File photo(String name, boolean sharp, String month) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // The gradient runs from 64 at one corner to 190 at the opposite corner. The
                // checkerboard flips between 0 and 255 every 4 pixels.
                int grey = sharp ? ((x / 4 + y / 4) % 2) * 255 : 64 + x + y;
                // Multiplying by 0x10101 copies the grey level into the red, green and blue bytes,
                // and 0xff000000 makes the pixel opaque.
                bitmap.setPixel(x, y, 0xff000000 | grey * 0x10101);
            }
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The month string becomes the 15th of that month in the default time zone, and that is
        // the date the scan groups by.
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd").parse(month + "-15").getTime());
        return file;
    }

    private BlurryPhotoActivity resultOf(PhotoManagerActivity scan) throws Exception {
        // The scanning page starts the result page only when it is done, so polling for that start
        // keeps the test from racing the scan.
        TestUtil.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return TestUtil.open(TestUtil.nextStarted());
    }

    private static void confirm(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void photoCardScansGroupsDeletesToTrashRestoresAndPreviews() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two January photos and one March photo are blurry. The sharp March photo must never be
        // grouped or deleted.
        File[] blurry = {photo("a.png", false, "2023-01"), photo("b.png", false, "2023-01"), photo("c.png", false, "2023-03")};
        File sharp = photo("d.png", true, "2023-03");
        // The sizes are summed before deletion because the lengths read 0 once the files are gone.
        // The result text must show this total.
        long size = blurry[0].length() + blurry[1].length() + blurry[2].length();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ei).performClick();
        BlurryPhotoActivity result = resultOf(TestUtil.open(TestUtil.nextStarted()));

        ExpandableListView list = result.findViewById(R.id.j5);
        ExpandableListAdapter months = list.getExpandableListAdapter();
        // Newest month first: March holds only the blurry c.png, and January holds a.png and
        // b.png.
        assertEquals(2, months.getGroupCount());
        assertEquals("2023-03", ((PhotoGroup) months.getGroup(0)).getTitle());
        assertEquals(1, ((PhotoGroup) months.getGroup(0)).getPhotos().size());
        assertEquals("2023-01", ((PhotoGroup) months.getGroup(1)).getTitle());
        assertEquals(2, ((PhotoGroup) months.getGroup(1)).getPhotos().size());

        // Unchecking both months leaves nothing to delete.
        for (int i = 0; i < 2; i++) {
            months.getGroupView(i, false, null, list).findViewById(R.id.wk).performClick();
        }
        result.findViewById(R.id.a1g).performClick();
        assertEquals(result.getString(R.string.pi), ShadowToast.getTextOfLatestToast());

        // Clicking each month's check box a second time selects both months again.
        for (int i = 0; i < 2; i++) {
            months.getGroupView(i, false, null, list).findViewById(R.id.wk).performClick();
        }
        result.findViewById(R.id.a1g).performClick();
        // Confirming the dialog takes all three blurry files out of their folder and into the
        // trash.
        confirm(R.id.photo_delete_ok);
        for (File file : blurry) {
            assertFalse(file.exists());
        }
        assertTrue(sharp.exists());
        assertEquals(3, PhotoDeleter.getInstance(app).getPhotos().size());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ua).getVisibility());
        assertTrue(((TextView) result.findViewById(R.id.a3a)).getText().toString().contains(SizeFormatter.formatSize(size)));

        result.findViewById(R.id.ok).performClick();
        RecyclePhotoActivity trash = TestUtil.open(TestUtil.nextStarted());
        GridView grid = trash.findViewById(R.id.sr);
        ListAdapter cells = grid.getAdapter();
        // Position 1 was trashed moments ago, so its label shows the full 7 days.
        View cell = cells.getView(1, null, grid);
        assertEquals(trash.getString(R.string.pf, 7), ((TextView) cell.findViewById(R.id.a1e)).getText().toString());

        cell.findViewById(R.id.l1).performClick();
        LargePhotoActivity preview = TestUtil.open(TestUtil.nextStarted());
        // The preview opens on the page of the cell that was clicked.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.photo_large_pager)).getCurrentItem());

        // Selects the first cell and runs one trash action on it. After that action the adapter
        // has one item fewer, so position 0 is looked up again before the second action.
        cells.getView(0, null, grid).findViewById(R.id.mn).performClick();
        trash.findViewById(R.id.e8).performClick();
        confirm(R.id.dz);
        // Captured after the first action, this is the photo that the second action works on.
        PhotoItem gone = (PhotoItem) cells.getItem(0);
        cells.getView(0, null, grid).findViewById(R.id.mn).performClick();
        trash.findViewById(R.id.e0).performClick();
        confirm(R.id.dz);

        // Together these checks show that one action put a photo back at its original path and the
        // other removed one for good. That leaves one of the three photos in the trash.
        assertFalse(new File(gone.getPath()).exists());
        assertEquals(1, cells.getCount());
        assertEquals(1, PhotoDeleter.getInstance(app).getPhotos().size());
        int back = 0;
        for (File file : blurry) {
            back += file.exists() ? 1 : 0;
        }
        assertEquals(1, back);
    }

    @Test
    public void scanWaitsForStorageAccessAndShowsEmptyResultWithoutBlurryPhotos() throws Exception {
        photo("d.png", true, "2023-03");
        // Storage permission is not granted here, so opening the page must ask for it before any
        // scan.
        PhotoManagerActivity scan = TestUtil.open(new Intent(app, PhotoManagerActivity.class).putExtra("source", "Leftside"));
        PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        TestUtil.nextStarted(); // the permission prompt

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests by itself, so the grant is passed to the
        // page directly.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestUtil.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        // Built through a controller so the page can be destroyed below. The view must be visible
        // because the only photo on the device is sharp.
        ActivityController<BlurryPhotoActivity> result = Robolectric.buildActivity(BlurryPhotoActivity.class, TestUtil.nextStarted()).setup();
        assertEquals(View.VISIBLE, result.get().findViewById(R.id.ua).getVisibility());

        // Gone without a back press, the page leaves the scanner.
        List<?> listeners = ReflectionHelpers.getField(PhotoManager.getInstance().getBlurryPhotoScanner(), "listeners");
        // Counts the scanner's listeners before the page goes; destroying the page must remove
        // exactly one.
        int open = listeners.size();
        result.destroy();
        assertEquals(open - 1, listeners.size());
    }
}
