/*
 * Checks that the photo trash ages its entries. Two photos are moved to the trash, and their
 * stored deletion times are pushed back by 3.5 and 7 days. Reading the trash must then report the
 * days left on the younger entry, and it must drop and delete the older one.
 */
package com.teltenor.cleaner.modules.photomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cz.cr.device.PhotoItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoDeleterTest {

    @Test
    public void trashCountsDaysLeftAndDeletesAfterSevenDays() throws Exception {
        // Clears the singleton so getInstance builds a fresh trash bound to the test application.
        Field instance = PhotoDeleter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        PhotoDeleter trash = PhotoDeleter.getInstance(app);
        trash.moveToTrash(Arrays.asList(new PhotoItem(PhotoManagerActivityTest.photo("a.png", false, "2023-01")),
                new PhotoItem(PhotoManagerActivityTest.photo("b.png", false, "2023-01"))));

        // Dates the two deletions back 3.5 and 7 days.
        SharedPreferences records = app.getSharedPreferences("photo_trash", Context.MODE_PRIVATE);
        long day = 24 * 60 * 60 * 1000L;
        long[] ago = {day * 7 / 2, day * 7};
        String old = null;
        int i = 0;
        for (String key : records.getAll().keySet()) {
            String value = records.getString(key, "");
            // Each value is a deletion time in milliseconds followed by a colon and more data.
            // Only the part before the first colon is replaced, so the rest is kept as it was.
            records.edit().putString(key, (System.currentTimeMillis() - ago[i]) + value.substring(value.indexOf(':'))).commit();
            // i is compared before it is incremented, so this keeps the second key, the entry
            // dated 7 days back; its key is the file path checked below.
            old = i++ == 1 ? key : old;
        }

        List<PhotoItem> left = trash.getPhotos();
        assertEquals(1, left.size());
        // 7 days minus the 3.5 that have passed leaves 3.5, which the trash must report as 4.
        assertEquals(4, left.get(0).getDaysLeft());
        assertFalse(new File(old).exists());
    }
}
