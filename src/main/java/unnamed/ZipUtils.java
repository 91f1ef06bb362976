/*
 * Zips a single file, unpacks a whole zip, or extracts one named file, all streaming through one 8
 * KB copy loop. Both zip and full unzip create the target folder when it is missing, while the
 * single-entry unzip does not. Every stream is closed by try-with-resources, and I/O failures
 * reach the caller as IOException.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs and unpacks firmware files.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /** Packs a file into <name>.zip inside the target folder and returns the zip. */
    public static File zip(String filePath, String targetDir) throws IOException {
        File source = new File(filePath);
        File dir = new File(targetDir);
        dir.mkdirs();
        // For example, "fw.bin" zipped into "/out" gives "/out/fw.bin.zip"; an existing file of
        // that name is overwritten.
        File zipFile = new File(dir, source.getName() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
             InputStream in = new FileInputStream(source)) {
            // The entry holds only the file name, with no folders.
            out.putNextEntry(new ZipEntry(source.getName()));
            copy(in, out);
            out.closeEntry();
        }
        return zipFile;
    }

    /** Unpacks a zip into the target folder and returns its first file. */
    public static File unzip(String zipPath, String targetDir) throws IOException {
        File dir = new File(targetDir);
        dir.mkdirs();
        File first = null;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // The separator is appended so that "/out2/x" doesn't pass as inside "/out". An
                // entry such as "../x" stops the unpacking.
                if (!(out.getCanonicalPath() + File.separator).startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Nested names like "a/b.bin" may come without their own directory entry.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // Reading stops at the end of the current entry.
                    copy(in, os);
                }
                if (first == null) {
                    // This is the first file in zip order; a zip with only directories, or none at
                    // all, returns null.
                    first = out;
                }
            }
        }
        return first;
    }

    /** Unpacks only the named entry of a zip into the target folder and returns it, or null. */
    public static File unzip(String zipPath, String targetDir, String entryName) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Only the last path element is compared, so "fw/app.bin" matches "app.bin". The
                // first match wins, and the target folder must already exist.
                if (!entry.isDirectory() && new File(entry.getName()).getName().equals(entryName)) {
                    File out = new File(targetDir, entryName);
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                    return out;
                }
            }
        }
        return null;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // -1 marks the end of the stream or, for a zip stream, of its current entry.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
