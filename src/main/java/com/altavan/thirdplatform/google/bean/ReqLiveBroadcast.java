/*
 * Bundles three separately built parts, a ContentDetailsBean, a SnippetBean and a StatusBean, into
 * one object. It only stores references to them and validates nothing, so a part left unset stays
 * null.
 */
package com.altavan.thirdplatform.google.bean;

public class ReqLiveBroadcast {

    /**
     * contentDetails : {"closedCaptionsIngestionUrl":"string","closedCaptionsType":"ClosedCaptionsType","enableAutoStart":"boolean","enableAutoStop":"boolean","enableClosedCaptions":"boolean","enableContentEncryption":"boolean","enableDvr":"boolean","enableEmbed":"boolean","enableLowLatency":"boolean","latencyPreference":"LatencyPreference","monitorStream":{"broadcastStreamDelayMs":"0","embedHtml":""},"projection":"Projection","recordFromStart":"boolean","startWithSlate":"boolean"}
     * snippet : {"description":"","scheduledEndTime":"","scheduledStartTime":"","title":""}
     * status : {"lifeCycleStatus":"","privacyStatus":"","recordingStatus":""}
     */

    private ContentDetailsBean contentDetails;
    /**
     * Same SnippetBean type as ReqLiveSteam uses, so fields added there for one request show up on
     * the other as well.
     */
    private SnippetBean snippet;
    private StatusBean status;

    public ContentDetailsBean getContentDetails() {
        return contentDetails;
    }

    public SnippetBean getSnippet() {
        return snippet;
    }

    public StatusBean getStatus() {
        return status;
    }

    /**
     * Stores the given object itself, so later edits to that object change this one too.
     */
    public void setContentDetails(ContentDetailsBean contentDetails) {
        this.contentDetails = contentDetails;
    }

    public void setSnippet(SnippetBean snippet) {
        this.snippet = snippet;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

}
