package com.alvaza.base.gallery;

/**
 * A video of the phone's album.
 */
public interface IVideo extends IImage {
    /** Milliseconds. */
    long getDuration();
}
