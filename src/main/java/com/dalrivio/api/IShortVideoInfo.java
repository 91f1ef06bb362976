package com.dalrivio.api;

/**
 * A video-edit draft as the editor hands it out.
 */
public interface IShortVideoInfo {
    int getId();

    long getCreateTime();

    String getCover();
}
