/*
 * Holds one month's title and photos, with a selected flag cached from the photos' checked flags.
 */
package com.teltenor.cleaner.modules.photomanager.blurryphoto;

import cz.cr.device.PhotoItem;

import java.util.List;

/**
 * 模糊照片分组实体类
 */

public class PhotoGroup {

    private String title;
    private boolean selected;
    private List<PhotoItem> photos;

    public PhotoGroup() {
    }

    public PhotoGroup(String title, boolean selected, List<PhotoItem> photos) {
        this.title = title;
        this.selected = selected;
        this.photos = photos;
    }

    public String getTitle() {
        return title;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    /**
     * Recomputes and stores the flag: true when every photo is checked, including an empty list.
     * When photos is null, the stored value is returned unchanged.
     */
    public boolean isAllSelected() {
        if (photos != null) {
            selected = true;
            for (PhotoItem photo : photos) {
                if (!photo.isChecked()) {
                    selected = false;
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * Sets every photo's flag and the cached one; with a null list nothing changes.
     */
    public void setSelected(boolean selected) {
        if (photos != null) {
            for (PhotoItem photo : photos) {
                photo.setChecked(selected);
            }
            this.selected = selected;
        }
    }

    /**
     * Same recomputation as isAllSelected, assigning the result once more before returning it.
     */
    public boolean refreshSelected(){
        return this.selected = isAllSelected();
    }
}
