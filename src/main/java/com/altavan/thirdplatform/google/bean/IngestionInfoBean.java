/*
 * Holds a primary and a backup ingestion address and a stream name as three plain strings, with
 * getters and setters only.
 */
package com.altavan.thirdplatform.google.bean;

public class IngestionInfoBean {

    /**
     * backupIngestionAddress : rtmp://a.rtmp.youtube.com/live2
     * ingestionAddress : rtmp://a.rtmp.youtube.com/live2
     * streamName : STREAM_KEY_PLACEHOLDER
     */

    private String backupIngestionAddress;
    private String ingestionAddress;
    /**
     * Kept separate from the addresses; nothing here joins it onto either one.
     */
    private String streamName;

    public String getBackupIngestionAddress() {
        return backupIngestionAddress;
    }

    public String getIngestionAddress() {
        return ingestionAddress;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setBackupIngestionAddress(String backupIngestionAddress) {
        this.backupIngestionAddress = backupIngestionAddress;
    }

    public void setIngestionAddress(String ingestionAddress) {
        this.ingestionAddress = ingestionAddress;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

}
