package com.altavan.thirdplatform.google.bean;

/**
 * One YouTube liveStream resource: its id, title and where to send the video.
 */
public class LiveStream {

    private String id;
    private String kind;
    private SnippetBean snippet;
    private CdnBean cdn;
    private ContentDetailsBean contentDetails;

    public String getId() {
        return id;
    }

    public SnippetBean getSnippet() {
        return snippet;
    }

    public CdnBean getCdn() {
        return cdn;
    }
}
