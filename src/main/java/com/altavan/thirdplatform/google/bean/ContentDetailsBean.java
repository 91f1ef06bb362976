/*
 * Groups content-detail settings used by both ReqLiveBroadcast and ReqLiveSteam: caption options,
 * on/off flags, latency and projection strings, and a nested MonitorStreamBean. It is a plain
 * holder with getters and setters and no checks between values. Each value, including the
 * enum-like strings, is stored and returned exactly as set.
 */
package com.altavan.thirdplatform.google.bean;

public class ContentDetailsBean {

    /**
     * closedCaptionsIngestionUrl : string
     * closedCaptionsType : ClosedCaptionsType
     * enableAutoStart : boolean
     * enableAutoStop : boolean
     * enableClosedCaptions : boolean
     * enableContentEncryption : boolean
     * enableDvr : boolean
     * enableEmbed : boolean
     * enableLowLatency : boolean
     * latencyPreference : LatencyPreference
     * monitorStream : {"broadcastStreamDelayMs":0,"embedHtml":"","enableMonitorStream":false}
     * projection : Projection
     * recordFromStart : boolean
     * startWithSlate : boolean
     * isReusable : boolean
     */

    private String closedCaptionsIngestionUrl;
    /**
     * Kept as a String, not an enum, so any value is accepted here; the sample comment shows only
     * the type name ClosedCaptionsType in its place.
     */
    private String closedCaptionsType;
    /**
     * All flags use the Boolean wrapper, so each stays null until set and an unset flag can be
     * told apart from an explicit false; unboxing a null one into a boolean throws
     * NullPointerException.
     */
    private Boolean enableAutoStart;
    private Boolean enableAutoStop;
    private Boolean enableClosedCaptions;
    private Boolean enableContentEncryption;
    private Boolean enableDvr;
    private Boolean enableEmbed;
    private Boolean enableLowLatency;
    /**
     * Another free String; nothing here checks it against enableLowLatency.
     */
    private String latencyPreference;
    /**
     * Holds the delay, embed HTML and monitor flag; null until setMonitorStream is called.
     */
    private MonitorStreamBean monitorStream;
    /**
     * Enum-like value held as a plain String, with no check on its content.
     */
    private String projection;
    private Boolean recordFromStart;
    private Boolean startWithSlate;
    /**
     * Listed last in the sample comment; its accessors are getReusable and setReusable, without
     * the is prefix the field carries.
     */
    private Boolean isReusable;

    public String getClosedCaptionsIngestionUrl() {
        return closedCaptionsIngestionUrl;
    }

    public String getClosedCaptionsType() {
        return closedCaptionsType;
    }

    public Boolean getEnableAutoStart() {
        return enableAutoStart;
    }

    public Boolean getEnableAutoStop() {
        return enableAutoStop;
    }

    public Boolean getEnableClosedCaptions() {
        return enableClosedCaptions;
    }

    public Boolean getEnableContentEncryption() {
        return enableContentEncryption;
    }

    public Boolean getEnableDvr() {
        return enableDvr;
    }

    public Boolean getEnableEmbed() {
        return enableEmbed;
    }

    public Boolean getEnableLowLatency() {
        return enableLowLatency;
    }

    public String getLatencyPreference() {
        return latencyPreference;
    }

    public MonitorStreamBean getMonitorStream() {
        return monitorStream;
    }

    public String getProjection() {
        return projection;
    }

    public Boolean getRecordFromStart() {
        return recordFromStart;
    }

    public Boolean getReusable() {
        return isReusable;
    }

    public Boolean getStartWithSlate() {
        return startWithSlate;
    }

    public void setClosedCaptionsIngestionUrl(String closedCaptionsIngestionUrl) {
        this.closedCaptionsIngestionUrl = closedCaptionsIngestionUrl;
    }

    public void setClosedCaptionsType(String closedCaptionsType) {
        this.closedCaptionsType = closedCaptionsType;
    }

    public void setEnableAutoStart(Boolean enableAutoStart) {
        this.enableAutoStart = enableAutoStart;
    }

    public void setEnableAutoStop(Boolean enableAutoStop) {
        this.enableAutoStop = enableAutoStop;
    }

    public void setEnableClosedCaptions(Boolean enableClosedCaptions) {
        this.enableClosedCaptions = enableClosedCaptions;
    }

    public void setEnableContentEncryption(Boolean enableContentEncryption) {
        this.enableContentEncryption = enableContentEncryption;
    }

    public void setEnableDvr(Boolean enableDvr) {
        this.enableDvr = enableDvr;
    }

    public void setEnableEmbed(Boolean enableEmbed) {
        this.enableEmbed = enableEmbed;
    }

    public void setEnableLowLatency(Boolean enableLowLatency) {
        this.enableLowLatency = enableLowLatency;
    }

    public void setLatencyPreference(String latencyPreference) {
        this.latencyPreference = latencyPreference;
    }

    public void setMonitorStream(MonitorStreamBean monitorStream) {
        this.monitorStream = monitorStream;
    }

    public void setProjection(String projection) {
        this.projection = projection;
    }

    public void setRecordFromStart(Boolean recordFromStart) {
        this.recordFromStart = recordFromStart;
    }

    public void setReusable(Boolean reusable) {
        // Assigns without this. because the parameter name reusable differs from the field name.
        isReusable = reusable;
    }

    public void setStartWithSlate(Boolean startWithSlate) {
        this.startWithSlate = startWithSlate;
    }

}
