/*
 * Holds monitor-stream settings: a delay in milliseconds, an embed HTML string and an on/off flag,
 * with accessors only.
 */
package com.altavan.thirdplatform.google.bean;

public class MonitorStreamBean {

    /**
     * broadcastStreamDelayMs : 0
     * embedHtml :
     * enableMonitorStream : false
     */

    private int broadcastStreamDelayMs;
    private String embedHtml;
    private Boolean enableMonitorStream;

    public int getBroadcastStreamDelayMs() {
        return broadcastStreamDelayMs;
    }

    public String getEmbedHtml() {
        return embedHtml;
    }

    /**
     * Returns the Boolean wrapper, so the result is null until the flag is set.
     */
    public Boolean isEnableMonitorStream() {
        return enableMonitorStream;
    }

    public void setBroadcastStreamDelayMs(int broadcastStreamDelayMs) {
        this.broadcastStreamDelayMs = broadcastStreamDelayMs;
    }

    public void setEmbedHtml(String embedHtml) {
        this.embedHtml = embedHtml;
    }

    public void setEnableMonitorStream(Boolean enableMonitorStream) {
        this.enableMonitorStream = enableMonitorStream;
    }

}
