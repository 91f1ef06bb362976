package com.alvaza.models;

/**
 * Kind of a media object.
 */
public enum MediaType {
    MEDIA_VIDEO_TYPE,
    MEDIA_IMAGE_TYPE,
    MEDIA_AUDIO_TYPE
}
