package com.altavan.thirdplatform.google.bean;

/**
 * The thumbnails of a snippet; the app reads none of them.
 */
public class ThumbnailsBean {
}
