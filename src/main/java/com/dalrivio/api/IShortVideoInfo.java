package com.dalrivio.api;

/**
 * A saved edit (draft) of the video editor.
 */
public interface IShortVideoInfo {

    int getId();

    /** Creation time in milliseconds. */
    long getCreateTime();

    /** Path of the cover picture. */
    String getCover();

    /** The host's own data kept with the draft (the community stores its user here). */
    String getExtData();
}
