/*
 * Holds one PhotoStore and one BlurryPhotoScanner built on it, made once per process. Every screen
 * that calls getInstance therefore sees the same scan state and the same found photos.
 */
package com.teltenor.cleaner.modules.photomanager;

import com.teltenor.cleaner.modules.photomanager.blurryphoto.BlurryPhotoScanner;

/**
 * Hub of the photo cleaner: the store of the device's photos and the blurry-photo scanner that
 * works on it, shared by the photo screens.
 */
public class PhotoManager {

    private static PhotoManager instance;

    /**
     * The scanner below is built from this store in its field initializer, so this field must come
     * first.
     */
    private final PhotoStore photoStore = new PhotoStore();
    private final BlurryPhotoScanner blurryPhotoScanner = new BlurryPhotoScanner(photoStore);

    private PhotoManager() {
    }

    public static synchronized PhotoManager getInstance() {
        if (instance == null) {
            instance = new PhotoManager();
        }
        return instance;
    }

    public BlurryPhotoScanner getBlurryPhotoScanner() {
        return blurryPhotoScanner;
    }

    public PhotoStore getPhotoStore() {
        return photoStore;
    }
}
