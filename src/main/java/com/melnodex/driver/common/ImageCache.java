/*
 * Deprecated bitmap cache holder with maps for download tasks and soft-referenced bitmaps, a key
 * order list, capacity 1 and zeroed hit and miss counters.
 */
package com.melnodex.driver.common;

import android.graphics.Bitmap;
import android.os.Handler;

import com.melnodex.util.ImageDownloader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class ImageCache {
    CacheCallback callback;
    private HashMap<String, ImageDownloader.MyAsyncTask> downloadTasks;
    private Map<String, SoftReference<Bitmap>> bitmapCache;
    private ArrayList<String> keyOrder;

    private final int capacity;

    int hitCount;

    int missCount;

    Handler handler;

    public ImageCache() {
        downloadTasks = new HashMap<String, ImageDownloader.MyAsyncTask>();
        bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
        keyOrder = new ArrayList<String>();
        capacity = 1;
        hitCount = 0;
        missCount = 0;
        // Passing this lets ImageCacheHandler read the package-private callback and counters; the
        // handler binds to the constructing thread's Looper.
        handler = new ImageCacheHandler(this);
    }
}
