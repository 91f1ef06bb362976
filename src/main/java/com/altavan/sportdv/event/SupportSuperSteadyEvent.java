/*
 * Wraps one MediaBean, fixed at construction, so receivers can read it back.
 */
package com.altavan.sportdv.event;

import com.altavan.sportdv.db.entity.MediaBean;

public class SupportSuperSteadyEvent {
    private final MediaBean mediaBean;

    public SupportSuperSteadyEvent(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }
}
