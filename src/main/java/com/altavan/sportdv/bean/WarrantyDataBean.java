/*
 * Plain holder for warranty display data: whether to show an entry, a message for when it is not
 * shown, and a WarrantyBean with the entry's link path, image, order and title.
 */
package com.altavan.sportdv.bean;

public class WarrantyDataBean {

    /**
     * An int, not a boolean; this class gives its values no meaning.
     */
    private int isShowWin;
    private String noWinMessage;
    /**
     * Null until setWarranty is called, so callers of getWarranty must allow for null.
     */
    private WarrantyBean warranty;

    public int getIsShowWin() {
        return isShowWin;
    }

    public String getNoWinMessage() {
        return noWinMessage;
    }

    public WarrantyBean getWarranty() {
        return warranty;
    }

    public void setIsShowWin(int isShowWin) {
        this.isShowWin = isShowWin;
    }

    public void setNoWinMessage(String noWinMessage) {
        this.noWinMessage = noWinMessage;
    }

    public void setWarranty(WarrantyBean warranty) {
        this.warranty = warranty;
    }

    public static class WarrantyBean {

        private String detailPath;
        private String imgUrl;
        /**
         * Stored only; nothing here orders by it.
         */
        private int sortNum;
        private String title;

        public String getDetailPath() {
            return detailPath;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getSortNum() {
            return sortNum;
        }

        public String getTitle() {
            return title;
        }

        public void setDetailPath(String detailPath) {
            this.detailPath = detailPath;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
