package com.alvaza.base.lib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a saved file into the phone's gallery (MediaStore), under a relative folder.
 */
public class InsertToGalleryUtils {

    /** The gallery entry's URI, or null when it could not be written. */
    public static Uri insertImageToGallery(Context context, String path, String title, String relativePath) {
        return insert(context, path, title, new File(path).getName(), "image/jpeg",
                TextUtils.isEmpty(relativePath) ? Environment.DIRECTORY_PICTURES : relativePath,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** As insertImageToGallery, the URI as text (null when it could not be written). */
    public static String insertImage2Gallery(Context context, String path, String title, String relativePath) {
        Uri uri = insertImageToGallery(context, path, title, relativePath);
        return uri == null ? null : uri.toString();
    }

    /** Copies a video into the gallery's movies under the given file name; its URI as text or null. */
    public static String insert2Gallery(Context context, String path, String title, String name) {
        Uri uri = insert(context, path, title, name, "video/mp4", Environment.DIRECTORY_MOVIES,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return uri == null ? null : uri.toString();
    }

    private static Uri insert(Context context, String path, String title, String name, String mimeType,
                              String relativePath, Uri collection) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }
}
