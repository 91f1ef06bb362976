/*
 * Stores storage-card figures as a mutable bean: free, total and status as ints and the two
 * remaining counts as strings, with plain getters and setters and no derived values.
 */
package com.altavan.sportdv.bean.icatchV77;

public class IcatchV77SdCard {

    private int free;
    /**
     * These two counts are kept as text, so a caller that needs numbers must parse them and handle
     * null or non-numeric values itself.
     */
    private String remaining_photo_number;
    private String remaining_video_time;
    private int status;
    private int total;

    public int getFree() {
        return free;
    }

    public String getRemaining_photo_number() {
        return remaining_photo_number;
    }

    public String getRemaining_video_time() {
        return remaining_video_time;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setRemaining_photo_number(String remaining_photo_number) {
        this.remaining_photo_number = remaining_photo_number;
    }

    public void setRemaining_video_time(String remaining_video_time) {
        this.remaining_video_time = remaining_video_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
