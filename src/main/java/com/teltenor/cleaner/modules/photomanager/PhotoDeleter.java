/*
 * Runs a trash for photos. moveToTrash renames each file into the app's external "photo_trash"
 * folder and writes a record for it, getPhotos reads the records back and purges expired ones,
 * restorePhotos renames files back, and deletePhoto removes one for good. Each record maps the
 * absolute path in the trash to "deleteTime:originalPath". That preferences file is the only link
 * from a trashed file back to where it came from. The one instance is built from the first Context
 * passed in.
 */
package com.teltenor.cleaner.modules.photomanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cz.cr.device.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The photo trash. Deleted photos are moved into the app's own folder "photo_trash" (on the same
 * storage, so the move is a rename) and recorded in the preferences "photo_trash": key the file in
 * the trash, value "deleteTime:originalPath". They can be restored to where they were or deleted
 * for good; after 7 days they are deleted for good when the trash is next listed.
 */
public class PhotoDeleter {

    /**
     * Created lazily under the class lock; later getInstance calls ignore their Context.
     */
    private static PhotoDeleter instance;

    private final SharedPreferences records;
    private final File trashDir;

    private PhotoDeleter(Context context) {
        records = context.getSharedPreferences("photo_trash", Context.MODE_PRIVATE);
        trashDir = context.getExternalFilesDir("photo_trash");
    }

    public static synchronized PhotoDeleter getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoDeleter(context);
        }
        return instance;
    }

    /**
     * Moves the photos into the trash.
     *
     * @return the size of the photos moved
     */
    public long moveToTrash(List<PhotoItem> photos) {
        long now = System.currentTimeMillis();
        long size = 0;
        SharedPreferences.Editor editor = records.edit();
        for (PhotoItem photo : photos) {
            File file = new File(photo.getPath());
            // The hash of the original path keeps photos of the same name from different folders
            // apart.
            File trashFile = new File(trashDir, Integer.toHexString(photo.getPath().hashCode()) + "_" + file.getName());
            // Only a successful rename is recorded and counted. A photo whose rename fails stays
            // where it was and adds nothing to the returned size.
            if (file.renameTo(trashFile)) {
                // The time goes first so readers can cut at the first ':'. The value
                // "5000:/x/a.jpg" gives delete time 5000 and original path "/x/a.jpg".
                editor.putString(trashFile.getAbsolutePath(), now + ":" + photo.getPath());
                size += photo.getSize();
            }
        }
        editor.apply();
        return size;
    }

    /**
     * @return the photos in the trash; those past their 7 days are deleted for good first
     */
    public List<PhotoItem> getPhotos() {
        List<PhotoItem> photos = new ArrayList<>();
        SharedPreferences.Editor editor = records.edit();
        for (Map.Entry<String, ?> entry : records.getAll().entrySet()) {
            String value = (String) entry.getValue();
            File file = new File(entry.getKey());
            PhotoItem photo = new PhotoItem(file);
            // The delete time is the text before the first ':'. The original path after it is not
            // needed to list the photo.
            photo.setDeleteTime(Long.parseLong(value.substring(0, value.indexOf(':'))));
            // A photo with no days left has both its file and its record removed, and it is left
            // out of the returned list.
            if (photo.getDaysLeft() <= 0) {
                file.delete();
                editor.remove(entry.getKey());
            } else {
                photos.add(photo);
            }
        }
        editor.apply();
        return photos;
    }

    /**
     * Deletes a photo of the trash for good.
     */
    public void deletePhoto(String uri) {
        // The records are keyed by plain file path, so the URI's path part finds both the file and
        // its record.
        String path = Uri.parse(uri).getPath();
        new File(path).delete();
        records.edit().remove(path).apply();
    }

    /**
     * Moves the photos of the trash back to where they were deleted from.
     */
    public void restorePhotos(List<PhotoItem> photos) {
        SharedPreferences.Editor editor = records.edit();
        for (PhotoItem photo : photos) {
            String value = records.getString(photo.getPath(), "");
            // The target is everything after the first ':', so a colon inside the original path
            // survives. The record is removed only when the rename back succeeds, so a photo that
            // fails stays listed in the trash.
            if (new File(photo.getPath()).renameTo(new File(value.substring(value.indexOf(':') + 1)))) {
                editor.remove(photo.getPath());
            }
        }
        editor.apply();
    }
}
