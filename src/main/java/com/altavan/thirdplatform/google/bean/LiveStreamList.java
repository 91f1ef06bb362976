/*
 * Holds one page of a stream list: an etag, a kind string, paging counts in the nested
 * PageInfoBean and the page's LiveStream items. Every field is set and read through plain
 * accessors with no checks.
 */
package com.altavan.thirdplatform.google.bean;

import java.util.List;

public class LiveStreamList {

    /**
     * kind : youtube#liveStreamListResponse
     * pageInfo : {"resultsPerPage":5,"totalResults":3}
     */

    private String etag;
    private String kind;
    private PageInfoBean pageInfo;
    /**
     * Null until setItems is called; getItems returns this same list object, so changes made
     * through it show up here.
     */
    private List<LiveStream> items;

    public String getEtag() {
        return etag;
    }

    public List<LiveStream> getItems() {
        return items;
    }

    public String getKind() {
        return kind;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setItems(List<LiveStream> items) {
        this.items = items;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Static nested, so it can be created without an enclosing LiveStreamList.
     */
    public static class PageInfoBean {
        /**
         * resultsPerPage : 5
         * totalResults : 3
         */

        private int resultsPerPage;
        private int totalResults;

        public int getResultsPerPage() {
            return resultsPerPage;
        }

        public int getTotalResults() {
            return totalResults;
        }

        public void setResultsPerPage(int resultsPerPage) {
            this.resultsPerPage = resultsPerPage;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }
    }

}
