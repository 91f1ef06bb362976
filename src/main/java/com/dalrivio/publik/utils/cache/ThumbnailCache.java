package com.dalrivio.publik.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

import unnamed.ThumbnailResult;

/**
 * The timelines' thumbnails by key: bitmaps in memory (an eighth of the heap, least recently used
 * ones go first) and each key's pending state.
 */
public class ThumbnailCache {
    private static final ThumbnailCache instance = new ThumbnailCache();

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            if (evicted) {
                results.remove(key);
            }
        }
    };
    private final Map<String, ThumbnailResult> results = new HashMap<>();
    private String directory;

    public static ThumbnailCache getInstance() {
        return instance;
    }

    /** Keeps a bitmap; the memory cache serves both the scene and the frame timelines. */
    public synchronized void putBitmap(String key, Bitmap bitmap, boolean useDiskCache) {
        memory.put(key, bitmap);
        results.put(key, new ThumbnailResult(bitmap));
    }

    public synchronized Bitmap getBitmap(String key) {
        return memory.get(key);
    }

    public synchronized void putResult(String key, ThumbnailResult result) {
        results.put(key, result);
    }

    public synchronized ThumbnailResult getResult(String key) {
        return results.get(key);
    }

    /**
     * The folder a screen names for its thumbnails. Bitmaps are kept in memory only (putBitmap's
     * disk flag asks for nothing more here), so the folder is only remembered.
     */
    public synchronized void init(String directory) {
        this.directory = directory;
    }

    /** Drops every bitmap and pending state (a screen that used the timelines closed). */
    public synchronized void release() {
        memory.evictAll();
        results.clear();
    }
}
