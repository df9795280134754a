/*
 * Single shared instance. display tags the view with a key made of maxSide and uri, then either
 * shows a cached bitmap at once or clears the view and decodes on a TaskExecutor thread. The
 * result is cached under the key and set on the main thread through the handler only if the view's
 * tag still equals that key, so a recycled view never shows an older request. The same uri at
 * different sizes is decoded and cached separately.
 */
package com.teltenor.cleaner.modules.photomanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import cz.cr.device.PhotoItem;
import cz.cr.device.TaskExecutor;

/**
 * Shows photo files (by their file uri) in ImageViews: the bitmap is decoded downscaled on a
 * background thread, kept in a memory cache and set on the main thread, unless the view has been
 * given another uri in the meantime (recycled grid cells).
 */
public class ImageLoader {

    /**
     * Default maxSide for thumbnails; decodeBitmap shows the range of sizes it yields.
     */
    private static final int THUMBNAIL_SIZE = 256;

    private static ImageLoader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by "maxSide:uri"; drops the least recently used bitmaps once the byte total passes the
     * limit.
     */
    private final LruCache<String, Bitmap> cache;

    private ImageLoader() {
        // An eighth of the app's memory, counted in bytes.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Uses only the item's uri and the default thumbnail size.
     */
    public void loadImage(Activity activity, PhotoItem item, ImageView view) {
        display(item.getUri(), view);
    }

    public void display(String uri, ImageView view) {
        display(uri, view, THUMBNAIL_SIZE);
    }

    /**
     * @param maxSide the decoded bitmap's longer side is at least this (when the photo is that
     *                big) and less than twice this
     */
    public void display(final String uri, final ImageView view, final int maxSide) {
        final String key = maxSide + ":" + uri;
        // Tagged before the early return, so a decode still pending for an older key will not
        // overwrite this image.
        view.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Cleared so a reused view does not show its previous photo while the new one decodes.
        view.setImageDrawable(null);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeBitmap(uri, maxSide);
                // An unreadable file caches nothing and leaves the view empty.
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has since moved on, so a later display of the same key
                // is served from memory.
                cache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Applies the bitmap only if the view still asks for this key.
                        if (key.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the photo file with the largest power-of-two sample size that keeps its longer side
     * at least maxSide. Returns null when the file is not a readable image.
     */
    public static Bitmap decodeBitmap(String uri, int maxSide) {
        String path = Uri.parse(uri).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000 by 3000 photo with maxSide 256: 4000/2, /4 and /8 give 2000, 1000 and
        // 500, all at least 256, but 4000/16 is 250, so sampleSize stops at 8 and the longer side
        // is 500. A photo smaller than maxSide keeps sampleSize 1.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
