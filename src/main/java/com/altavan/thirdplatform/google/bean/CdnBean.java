/*
 * Holds a stream's output settings as plain strings (format, frame rate, ingestion type,
 * resolution) plus a nested IngestionInfoBean with the addresses and stream name, with getters and
 * setters only.
 */
package com.altavan.thirdplatform.google.bean;

public class CdnBean {

    /**
     * format : 720p
     * frameRate : 30fps
     * ingestionInfo : {"backupIngestionAddress":"rtmp://a.rtmp.youtube.com/live2","ingestionAddress":"rtmp://a.rtmp.youtube.com/live2","streamName":"STREAM_KEY_PLACEHOLDER"}
     * ingestionType : rtmp
     * resolution : 720p
     */

    private String format;
    /**
     * Values are kept exactly as given, for example "30fps" with its unit; nothing parses them
     * into numbers.
     */
    private String frameRate;
    /**
     * Nested object rather than a flat string; it stays null until setIngestionInfo is called, so
     * a caller reading addresses must check it first.
     */
    private IngestionInfoBean ingestionInfo;
    private String ingestionType;
    private String resolution;

    public String getFormat() {
        return format;
    }

    public String getFrameRate() {
        return frameRate;
    }

    public IngestionInfoBean getIngestionInfo() {
        return ingestionInfo;
    }

    public String getIngestionType() {
        return ingestionType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFrameRate(String frameRate) {
        this.frameRate = frameRate;
    }

    public void setIngestionInfo(IngestionInfoBean ingestionInfo) {
        this.ingestionInfo = ingestionInfo;
    }

    public void setIngestionType(String ingestionType) {
        this.ingestionType = ingestionType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

}
