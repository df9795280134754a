/*
 * Keeps the blurry photos of one scan. startScan walks the PhotoStore on a TaskExecutor thread,
 * decides each photo with isBlurry, and posts each result to the main thread, where photos is
 * appended and the listeners are told. A last post marks the scan finished, stores the total size
 * under "blurry_photo_size" and calls onScanFinished. The scanning flag stops a second scan from
 * starting over a running one, and refreshPhotos trims the list once files are gone.
 */
package com.teltenor.cleaner.modules.photomanager.blurryphoto;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.teltenor.cleaner.modules.photomanager.ImageLoader;
import com.teltenor.cleaner.modules.photomanager.PhotoStore;

import cz.cr.device.PhotoItem;
import cz.cr.device.PrefStore;
import cz.cr.device.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the blurry photos among the device's photos. Each photo is decoded downscaled and turned
 * grey; a photo whose Laplacian (the sum of the 4 neighbours minus 4 times the pixel) varies less
 * than BLUR_THRESHOLD over the image has no sharp edges and counts as blurry. The scan runs on a
 * background thread; the list and the listener calls are on the main thread.
 */
public class BlurryPhotoScanner {

    /**
     * Compared with the variance of the Laplacian of grey values 0 to 255. Lower means fewer sharp
     * edges.
     */
    private static final double BLUR_THRESHOLD = 100;
    private static final int DECODE_SIZE = 512;

    private final PhotoStore photoStore;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BlurryPhotoListener> listeners = new ArrayList<>();
    /**
     * startScan and refreshPhotos replace this list rather than clearing it, so copies handed out
     * earlier are not affected.
     */
    private List<PhotoItem> photos = new ArrayList<>();
    private boolean scanning;
    private boolean scanFinished;

    public BlurryPhotoScanner(PhotoStore photoStore) {
        this.photoStore = photoStore;
    }

    /**
     * Scans the photos again from the start, unless a scan is running (its listeners get the rest
     * of it).
     */
    public void startScan() {
        // While a scan runs, a new call only returns and callers join through their listeners. A
        // finished scan is started again from scratch, with the list emptied.
        if (scanning) {
            return;
        }
        scanning = true;
        scanFinished = false;
        photos = new ArrayList<>();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both the folder walk and the blur test run on this background thread; only the
                // results are posted.
                for (final PhotoItem photo : photoStore.loadPhotos()) {
                    final boolean blurry = isBlurry(photo);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Loops over a copy so a listener can remove itself during the call,
                            // as PhotoManagerActivity's does.
                            for (BlurryPhotoListener listener : new ArrayList<>(listeners)) {
                                listener.onPhotoScanned(photo);
                            }
                            if (blurry) {
                                // Posts run in order on the main thread. So photos holds blurry
                                // photos in scan order, and for any photo onPhotoScanned comes
                                // before onPhotoFound.
                                photos.add(photo);
                                for (BlurryPhotoListener listener : new ArrayList<>(listeners)) {
                                    listener.onPhotoFound(photo);
                                }
                            }
                        }
                    });
                }
                // Posted after all the per-photo posts on the same handler, so it runs after every
                // one of them and the total covers every blurry photo.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanning = false;
                        scanFinished = true;
                        long size = 0;
                        for (PhotoItem photo : photos) {
                            size += photo.getSize();
                        }
                        PrefStore.putLong("blurry_photo_size", size);
                        for (BlurryPhotoListener listener : new ArrayList<>(listeners)) {
                            listener.onScanFinished();
                        }
                    }
                });
            }
        });
    }

    private static boolean isBlurry(PhotoItem photo) {
        Bitmap bitmap = ImageLoader.decodeBitmap(photo.getUri(), DECODE_SIZE);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 512x384 bitmap needs 196,608 of them.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels have already been copied out, so the bitmap can be freed before the math.
        bitmap.recycle();

        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Luma with weights 0.299, 0.587 and 0.114 in integer thousandths. Pure red (255, 0,
            // 0) gives 255*299/1000 = 76.
            grey[i] = (((color >> 16) & 0xff) * 299 + ((color >> 8) & 0xff) * 587 + (color & 0xff) * 114) / 1000;
        }

        double sum = 0;
        double sumOfSquares = 0;
        int count = 0;
        // Border pixels are skipped because each lacks one of its four neighbours. An image only 1
        // or 2 pixels wide or tall leaves count at 0.
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                // A flat area where every value is 100 gives 400 - 400 = 0. A lone pixel of 200
                // among 100s gives 400 - 800 = -400.
                int laplacian = grey[i - 1] + grey[i + 1] + grey[i - width] + grey[i + width] - 4 * grey[i];
                sum += laplacian;
                sumOfSquares += (double) laplacian * laplacian;
                count++;
            }
        }
        // With no inner pixel there is nothing to measure, and the photo is not counted as blurry.
        if (count == 0) {
            return false;
        }
        double mean = sum / count;
        // Variance is the mean of the squares minus the square of the mean. Laplacians 0, 0, 0, 20
        // have mean 5 and mean square 100, so the variance is 75, below 100: blurry.
        return sumOfSquares / count - mean * mean < BLUR_THRESHOLD;
    }

    /**
     * @return a copy of the blurry photos found so far
     */
    public List<PhotoItem> getPhotos() {
        // Callers get a copy, so editing it cannot change the scan's own list.
        return new ArrayList<>(photos);
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public int getPhotoCount() {
        return photos.size();
    }

    public void addListener(BlurryPhotoListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BlurryPhotoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops the photos whose file is gone (deleted or moved to the trash).
     *
     * @return a copy of the blurry photos left
     */
    public List<PhotoItem> refreshPhotos() {
        List<PhotoItem> left = new ArrayList<>();
        for (PhotoItem photo : photos) {
            // Checks the file on disk, so photos moved to the trash or deleted elsewhere drop out.
            if (new File(photo.getPath()).exists()) {
                left.add(photo);
            }
        }
        photos = left;
        return new ArrayList<>(photos);
    }

    public interface BlurryPhotoListener {
        void onPhotoFound(PhotoItem photo);

        void onPhotoScanned(PhotoItem photo);

        void onScanFinished();
    }
}
