package com.altavan.sportdv.event;

import com.altavan.sportdv.db.entity.MediaBean;

/**
 * A camera file the details page deleted, so that the album behind it drops the file too.
 */
public class MediaDeletedEvent {
    private final MediaBean mediaBean;

    public MediaDeletedEvent(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }
}
