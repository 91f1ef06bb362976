package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Settings of a thumbnail cache: its folder, memory share and file format.
 */
public class ImageCache {

    /**
     * Where and how thumbnails are cached.
     */
    public static class ImageCacheParams {
        public final File diskCacheDir;
        public float memCacheSizePercent = 0.1f;
        public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /** Share of the app's memory for cached thumbnails, 0.01 to 0.8. */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            memCacheSizePercent = percent;
        }

        public void setFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }
    }
}
