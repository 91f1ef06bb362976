package com.altavan.thirdplatform.google.bean;

/**
 * One YouTube liveBroadcast resource as the insert call returns it.
 */
public class LiveBroadcast {

    private String id;
    private String kind;
    private SnippetBean snippet;
    private StatusBean status;
    private ContentDetailsBean contentDetails;

    public String getId() {
        return id;
    }
}
