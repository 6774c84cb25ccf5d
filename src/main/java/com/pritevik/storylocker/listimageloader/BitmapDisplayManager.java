/*
 * Shows icons in AutoDisplayImageLayout rows. A hit in a small memory cache is shown at once;
 * otherwise one background thread downloads and decodes the image, and the main thread shows it.
 * The layout's tag records the URL last asked for, so a late result is dropped when the row has
 * been reused. release stops the thread and empties the cache, after which requests only set the
 * tag.
 */
package com.pritevik.storylocker.listimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.pritevik.storylocker.appdownload.AutoDisplayImageLayout;
import com.pritevik.storylocker.debug.DebugLogUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads icons from their URLs off the main thread and shows them in list rows.
 */
public class BitmapDisplayManager {
    private static final String TAG = "BitmapDisplayManager";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so icons load one at a time in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * sizeOf is not overridden, so the limit is 32 bitmaps, with the least recently used evicted
     * first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

    public BitmapDisplayManager(Context context) {
    }

    /**
     * Shows the icon of the URL in the layout; a row recycled for another URL meanwhile keeps its
     * own. An empty URL leaves the default image.
     */
    public void displayBitmap(final AutoDisplayImageLayout layout, final String url,
            boolean useCache) {
        // The tag is set before any early return, so even an empty URL stops a pending load for
        // the row's old URL from being shown.
        layout.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // With useCache false, the cache is skipped on reading, but a fresh load is still stored
        // in it.
        Bitmap cached = useCache ? cache.get(url) : null;
        if (cached != null) {
            layout.setImageBitmap(cached);
            return;
        }
        // After release no new work is queued, since execute would throw on a shut-down executor.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // A failed load leaves whatever image the row already shows.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compares against the URL the row holds now. A row reused for URL B while
                        // URL A loads keeps B's image.
                        if (url.equals(layout.getTag())) {
                            layout.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        // try-with-resources closes the stream whether decoding succeeds or throws.
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null for data it cannot decode, and the caller treats that as a
            // failure.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            DebugLogUtil.d(TAG, "icon not loaded: " + url + " " + e);
            return null;
        }
    }

    public void release() {
        executor.shutdownNow();
        cache.evictAll();
    }
}
