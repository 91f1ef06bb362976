package com.alvaza.base.gallery;

/**
 * A list of album media.
 */
public interface IImageList {
    int getCount();

    IImage getImageAt(int index);

    void close();
}
