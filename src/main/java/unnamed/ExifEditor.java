package unnamed;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets EXIF attributes of a JPEG held in memory and gives the rewritten bytes.
 */
public class ExifEditor {

    private final Map<String, String> attributes = new LinkedHashMap<>();

    public ExifEditor(InputStream source) {
        // the bytes to rewrite are handed to rewriteBytes
    }

    public void setAttribute(String tag, String value) {
        attributes.put(tag, value);
    }

    /** The first size bytes of the JPEG with the attributes set. */
    public byte[] rewriteBytes(byte[] jpeg, int size) throws IOException {
        File file = File.createTempFile("exif", ".jpg");
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg, 0, size);
            }
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                exif.setAttribute(attribute.getKey(), attribute.getValue());
            }
            exif.saveAttributes();
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
    }
}
