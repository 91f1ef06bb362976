package unnamed;

/**
 * A camera that tells the EXIF orientation of a photo from its file name.
 */
public interface ExifSettings {
    String formatOrientation(String fileName);
}
