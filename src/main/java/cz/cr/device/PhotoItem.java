/*
 * Snapshot of one photo file taken when the item is built, plus list state set later: the check
 * mark, the month title and, for a trashed photo, the delete time that getDaysLeft counts from.
 */
package cz.cr.device;

import android.net.Uri;

import com.teltenor.cleaner.modules.photomanager.recyclephoto.RecycleDateUtils;

import java.io.File;

/**
 * One photo file of the photo cleaner: its file uri ("file:///..."), name, size, date (the file's
 * last change), the check state of the lists, its month title, and, for a photo in the trash, the
 * time it was deleted.
 */
public class PhotoItem {

    private String path;
    private String uri;
    private String name;
    private long size;
    private long date;
    private long deleteTime;
    private boolean checked;
    private String dateTitle;

    /**
     * Path, uri, name, size and date are read once here, so a file changed afterwards is not
     * re-read; for a missing file, File returns 0 for both length and lastModified.
     */
    public PhotoItem(File file) {
        path = file.getAbsolutePath();
        uri = Uri.fromFile(file).toString();
        name = file.getName();
        size = file.length();
        date = file.lastModified();
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    /**
     * Days the photo stays in the trash before it is deleted for good (at most 7).
     */
    public int getDaysLeft() {
        // Computed from the current clock on each call, so the value drops as days pass;
        // deleteTime stays 0 until setDeleteTime is called.
        return RecycleDateUtils.daysRemaining(deleteTime, System.currentTimeMillis());
    }
}
