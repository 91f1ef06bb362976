/*
 * Carries the state of a single media download as a mutable Serializable record. It holds the
 * MediaBean being fetched, its save path, a progress number and text, a status code from the
 * STATUS_ constants and an error code from the ERROR_ constants. Setters store values as given,
 * with no range or consistency checks between status, progress and errorCode.
 */
package com.altavan.sportdv.bean.device;

import com.altavan.sportdv.db.entity.MediaBean;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_TRANS_CODING = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_READY_TRANS_CODE = 4;

    /**
     * Status values are not contiguous: 5 and 8 have no constant. Code that switches on status
     * should not treat them as a dense range.
     */
    public static final int STATUS_CANCEL = 6;
    public static final int STATUS_FAILED = 7;
    public static final int STATUS_COMPLETE = 9;

    /**
     * Error codes are negative, so they never equal any positive STATUS_ value. errorCode stays 0
     * until an error is set.
     */
    public static final int ERROR_DOWNLOAD = -1;
    public static final int ERROR_SUPER_STEADY = -2;
    public static final int ERROR_TRANSCODE = -3;

    private boolean superSteady;
    private int errorCode;
    private MediaBean mediaBean;
    private int progress;
    private String progressTime;
    private int status;
    private String savePath;

    public int getErrorCode() {
        return errorCode;
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressTime() {
        return progressTime;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuperSteady() {
        return superSteady;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressTime(String progressTime) {
        this.progressTime = progressTime;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuperSteady(boolean superSteady) {
        this.superSteady = superSteady;
    }
}
