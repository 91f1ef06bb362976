// Stand-in for uCrop's ImageHeaderParser (com.yalantis:ucrop is not served): reads a picture's EXIF orientation, through androidx ExifInterface.
package com.yalantis.ucrop.util;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class ImageHeaderParser {
    private final InputStream stream;

    public ImageHeaderParser(InputStream stream) {
        this.stream = stream;
    }

    /** The EXIF orientation (1..8), or 0 when the picture has none. */
    public int getOrientation() throws IOException {
        return new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
    }
}
