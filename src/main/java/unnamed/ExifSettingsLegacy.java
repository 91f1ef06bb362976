package unnamed;

/**
 * A camera of the older firmware that tells the EXIF orientation of a photo from its file name.
 */
public interface ExifSettingsLegacy {
    String formatOrientation(String fileName);
}
