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

    /**
     * Deletes depth first, because a folder cannot be deleted while it still has entries.
     * listFiles gives null for a plain file, so a file goes straight to delete. The result reports
     * only this top file; a child that could not be deleted shows up as a false here because its
     * folder then stays non-empty.
     */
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

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    /**
     * Unpacks a zip into outDir and returns the directory that holds its files (the single top
     * folder when the zip has one), or "" when nothing was unpacked.
     */
    public static String unzip(String zipPath, String outDir) throws java.io.IOException {
        File out = new File(outDir);
        out.mkdirs();
        // The trailing separator stops a sibling folder from passing the prefix test: with out at
        // /a/out, an entry "../out2/x" resolves to /a/out2/x, which starts with "/a/out" but not
        // with "/a/out/".
        String canonical = out.getCanonicalPath() + File.separator;
        String top = null;
        boolean single = true;
        int count = 0;
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipPath))) {
            java.util.zip.ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(out, entry.getName());
                // An entry that resolves outside outDir stops the whole unzip with an IOException.
                // Entries written before it stay on disk.
                if (!target.getCanonicalPath().startsWith(canonical)) {
                    throw new java.io.IOException("Entry outside the target: " + entry.getName());
                }
                // The first name segment: "pack/img/a.png" gives "pack", while a file at the root,
                // "a.png", gives "a.png" itself.
                String first = entry.getName().split("/")[0];
                if (top == null) {
                    top = first;
                } else if (!top.equals(first)) {
                    single = false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Created here because an archive may list a file without an entry for its
                    // folder.
                    target.getParentFile().mkdirs();
                    // The zip stream ends at the current entry's boundary, so this copies just
                    // this entry and overwrites any file already there.
                    Files.copy(zip, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    count++;
                }
            }
        }
        // An empty archive, or one holding only folders, counts as nothing unpacked.
        if (count == 0) {
            return "";
        }
        File topDir = new File(out, top);
        // Entries "pack/" and "pack/a.png" give out/pack. A lone "a.png" gives out, because top
        // names a file and not a folder. Entries "pack/a" and "b" also give out, because single is
        // false.
        return single && topDir.isDirectory() ? topDir.getAbsolutePath() : out.getAbsolutePath();
    }
}
