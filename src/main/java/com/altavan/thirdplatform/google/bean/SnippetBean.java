/*
 * Holds descriptive fields for a stream or broadcast: ids, title, description, scheduled times as
 * strings, thumbnails and two default flags. Besides plain accessors it has two getter/setter
 * pairs for isDefaultStream, so either naming reads and writes the same field.
 */
package com.altavan.thirdplatform.google.bean;

public class SnippetBean {

    /**
     * Primitive boolean, false until set; read through isDefaultBroadcast and written through
     * setDefaultBroadcast.
     */
    private boolean isDefaultBroadcast;
    /**
     * description :
     * isDefaultStream : true
     * title : VideoLive
     */

    private String channelId;
    private String description;
    private boolean isDefaultStream;
    private String publishedAt;
    private String title;
    private String liveChatId;
    /**
     * Times are kept as strings, so no parsing or start-before-end check happens here.
     */
    private String scheduledEndTime;
    private String scheduledStartTime;
    /**
     * Nested ThumbnailsBean; null until setThumbnails is called.
     */
    private ThumbnailsBean thumbnails;

    public String getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
    }

    public String getLiveChatId() {
        return liveChatId;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getScheduledEndTime() {
        return scheduledEndTime;
    }

    public String getScheduledStartTime() {
        return scheduledStartTime;
    }

    public ThumbnailsBean getThumbnails() {
        return thumbnails;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefaultBroadcast() {
        return isDefaultBroadcast;
    }

    public boolean isDefaultStream() {
        return isDefaultStream;
    }

    /**
     * Second getter for the same field as isDefaultStream, so both return the same value.
     */
    public boolean isIsDefaultStream() {
        return isDefaultStream;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDefaultBroadcast(boolean defaultBroadcast) {
        isDefaultBroadcast = defaultBroadcast;
    }

    public void setDefaultStream(boolean defaultStream) {
        isDefaultStream = defaultStream;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Writes the same field as setDefaultStream; whichever of the two is called last wins.
     */
    public void setIsDefaultStream(boolean isDefaultStream) {
        this.isDefaultStream = isDefaultStream;
    }

    public void setLiveChatId(String liveChatId) {
        this.liveChatId = liveChatId;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setScheduledEndTime(String scheduledEndTime) {
        this.scheduledEndTime = scheduledEndTime;
    }

    public void setScheduledStartTime(String scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    public void setThumbnails(ThumbnailsBean thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
