package com.alvaza.base.gallery;

/**
 * A picture (or video) of the phone's album.
 */
public interface IImage {
    String getDataPath();

    /** Its file exists and can be read. */
    boolean isValid();

    /** When it was last changed, seconds since 1970. */
    long getDateModified();
}
