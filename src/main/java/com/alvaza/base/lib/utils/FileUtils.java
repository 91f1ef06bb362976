package com.alvaza.base.lib.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the engine.
 */
public class FileUtils {

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteAll(String path) {
        return !TextUtils.isEmpty(path) && deleteAll(new File(path));
    }

    public static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }
}
