/*
 * Bundles a CdnBean, a ContentDetailsBean and a SnippetBean into one object; its sample comment
 * fills only a few fields of each, such as cdn format and snippet title.
 */
package com.altavan.thirdplatform.google.bean;

public class ReqLiveSteam {

    /**
     * cdn : {"format":"","ingestionType":"","resolution":""}
     * contentDetails : {"isReusable":""}
     * snippet : {"title":""}
     */

    private CdnBean cdn;
    /**
     * Same ContentDetailsBean type as ReqLiveBroadcast; here the sample fills only isReusable.
     */
    private ContentDetailsBean contentDetails;
    private SnippetBean snippet;

    public CdnBean getCdn() {
        return cdn;
    }

    public ContentDetailsBean getContentDetails() {
        return contentDetails;
    }

    public SnippetBean getSnippet() {
        return snippet;
    }

    public void setCdn(CdnBean cdn) {
        this.cdn = cdn;
    }

    public void setContentDetails(ContentDetailsBean contentDetails) {
        this.contentDetails = contentDetails;
    }

    public void setSnippet(SnippetBean snippet) {
        this.snippet = snippet;
    }

}
