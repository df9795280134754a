/*
 * Lists photo files by walking the public DCIM and Pictures folders depth first. It skips every
 * entry whose name starts with a dot and keeps files whose names end in one of EXTENSIONS,
 * ignoring case. Each loadPhotos call reads the file system afresh and returns a new list.
 */
package com.teltenor.cleaner.modules.photomanager;

import android.os.Environment;

import cz.cr.device.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The photos on the device's shared storage: the image files under the DCIM and Pictures folders
 * (hidden folders such as .thumbnails left out). It keeps no list: each load walks the folders.
 */
public class PhotoStore {

    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp"};

    /**
     * Walks the photo folders. Runs on a background thread.
     */
    public List<PhotoItem> loadPhotos() {
        List<PhotoItem> found = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
        return found;
    }

    private void collect(File dir, List<PhotoItem> found) {
        // listFiles gives null for a folder that is missing or cannot be read, so such a folder
        // adds nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A dot-named folder is skipped whole, including everything below it.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, found);
            } else if (isImage(file.getName())) {
                found.add(new PhotoItem(file));
            }
        }
    }

    private boolean isImage(String name) {
        // Lower-cased with Locale.US so the match does not depend on the device language:
        // "IMG.JPG" becomes "img.jpg" and matches ".jpg".
        String lower = name.toLowerCase(Locale.US);
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Told of photos moved to the trash. There is nothing to drop: the store keeps no list, and
     * the next load no longer finds their files.
     */
    public void removePhotos(List<PhotoItem> removed) {
    }
}
