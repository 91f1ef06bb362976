/*
 * Plain holder for a guide-service response: a display flag and an item count at the top, plus a
 * list of ItemsBean entries, each carrying a link path, image, language, order and title. Nothing
 * here validates or derives values.
 */
package com.altavan.sportdv.bean;

import java.util.List;

public class GuideServiceBean {

    /**
     * An int, not a boolean; this class gives its values no meaning.
     */
    private int isDisplay;
    /**
     * Stored separately from items and never computed from it, so the two can disagree.
     */
    private int totalItem;
    /**
     * Null until setItems is called.
     */
    private List<ItemsBean> items;

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String detailPath;
        private String imgUrl;
        private String language;
        /**
         * Nothing here sorts by this; ordering is left to the caller.
         */
        private int sortNum;
        private String title;

        public String getDetailPath() {
            return detailPath;
        }

        public void setDetailPath(String detailPath) {
            this.detailPath = detailPath;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public int getSortNum() {
            return sortNum;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
