/*
 * Lists the camera work modes as enum constants, each fixed at creation with a video flag and a
 * drawable resource id. The display name, key and select flag are not set by the constructor and
 * stay null or false until init or a setter assigns them. Enum constants are single shared
 * instances, so any init or setter call changes that mode for every holder of the reference.
 */
package com.altavan.sportdv.bean.device;

import androidx.annotation.DrawableRes;

import com.altavan.sportdv.R;

public enum WorkMode {
    NORMAL_PHOTO(false, R.drawable.work_mode_normal_capture),
    BURST_PHOTO(false, R.drawable.work_mode_burst_capture),
    DELAY_PHOTO(false, R.drawable.work_mode_delay_capture),
    LONG_EXPOSURE_PHOTO(false, R.drawable.work_mode_long_exposure_capture),
    TIME_LAPSE_PHOTO(false, R.drawable.work_mode_timelapse_capture),
    LIGHT_PAINTING_PHOTO(false, R.drawable.work_mode_long_exposure_capture),
    NORMAL_VIDEO(true, R.drawable.work_mode_normal_rec),
    TIME_LAPSE_VIDEO(true, R.drawable.work_mode_timelapse_rec),
    LOOP_VIDEO(true, R.drawable.work_mode_loop_rec),
    /**
     * VIDEO_PHOTO, CARD_VIDEO, RECORDING_SHOOTING_VIDEO and UNKNOW share NORMAL_VIDEO's icon, and
     * LIGHT_PAINTING_PHOTO shares LONG_EXPOSURE_PHOTO's. The drawable alone therefore cannot
     * identify a mode.
     */
    VIDEO_PHOTO(true, R.drawable.work_mode_normal_rec),
    SLOW_VIDEO(true, R.drawable.work_mode_slow_rec),
    FAST_VIDEO(true, R.drawable.work_mode_fast_rec),
    CARD_VIDEO(true, R.drawable.work_mode_normal_rec),
    MOTION_LAPSE_VIDEO(true, R.drawable.work_mode_motion_lapse_rec),
    HDR_VIDEO(true, R.drawable.work_mode_hdr_rec),
    RECORDING_SHOOTING_VIDEO(true, R.drawable.work_mode_normal_rec),
    UNKNOW(false, R.drawable.work_mode_normal_rec);

    private String displayName;
    private String key;
    private boolean isVideo;
    private boolean select;
    private int drawableRes;

    WorkMode(boolean isVideo, @DrawableRes int drawableRes) {
        this.isVideo = isVideo;
        this.drawableRes = drawableRes;
    }

    /**
     * Returns this so a constant can be set and used in one expression, e.g.
     * NORMAL_VIDEO.init(name). This overload leaves any key set earlier in place.
     */
    public WorkMode init(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public WorkMode init(String displayName, String key) {
        this.displayName = displayName;
        this.key = key;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelect() {
        return select;
    }


    public boolean isVideo() {
        return isVideo;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Replaces the video flag fixed by the constructor, and the change is seen by every user of
     * this shared constant.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }


    @Override
    public String toString() {
        return "WorkMode{" +
                "displayName='" + displayName + '\'' +
                ", key='" + key + '\'' +
                ", isVideo=" + isVideo +
                ", select=" + select +
                '}';
    }
}
