package com.alvaza.utils.timeline;

import android.content.Context;

import java.io.File;

/**
 * The engine's cache folder.
 */
public class CacheDirConfig {
    private static File cacheDir;

    /** Makes the folder; throws when it cannot be made or written. */
    public static void init(Context context, File dir) throws IllegalAccessException {
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs()) || !dir.canWrite()) {
            throw new IllegalAccessException("cache dir not writable: " + dir);
        }
        cacheDir = dir;
    }
}
