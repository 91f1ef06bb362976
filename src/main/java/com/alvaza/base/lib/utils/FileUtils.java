package com.alvaza.base.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    /** A file path, or a content URI the app can open. */
    public static boolean isExist(Context context, String path) {
        if (isExist(path)) {
            return true;
        }
        if (path != null && path.startsWith("content://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return in != null;
            } catch (IOException | RuntimeException e) {
                return false;
            }
        }
        return false;
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readTxtFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static String readTxtFile(String path) {
        return TextUtils.isEmpty(path) ? null : readTxtFile(new File(path));
    }

    public static String readTxtFile(Context context, String path) {
        if (path != null && path.startsWith("content://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        return readTxtFile(path);
    }
}
