/*
 * One row of an FAQ list, either a title or a content entry, that can be passed between components
 * as a Parcelable. getItemType turns the title flag into one of two view types for a multi-type
 * list adapter. The Parcel constructor reads fields back in the same order writeToParcel writes
 * them.
 */
package com.altavan.sportdv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FAQsBean implements MultiItemEntity, Parcelable {


    public static final int FAQS_TITLE_VIEW_TYPE = 1;
    public static final int FAQS_TITLE_CONTENT_TYPE = 2;

    /**
     * Android calls this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<FAQsBean> CREATOR = new Creator<FAQsBean>() {
        @Override
        public FAQsBean createFromParcel(Parcel in) {
            return new FAQsBean(in);
        }

        @Override
        public FAQsBean[] newArray(int size) {
            return new FAQsBean[size];
        }
    };

    private boolean isFAQTitle;
    private String FAQContent;
    private String FAQDetails;

    /**
     * Leaves FAQDetails null; writeString and readString carry null through a parcel round trip.
     */
    public FAQsBean(boolean FAQTitle, String FAQContent) {
        isFAQTitle = FAQTitle;
        this.FAQContent = FAQContent;
    }

    public FAQsBean(boolean FAQTitle, String FAQContent, String FAQDetails) {
        isFAQTitle = FAQTitle;
        this.FAQContent = FAQContent;
        this.FAQDetails = FAQDetails;
    }

    public FAQsBean(Parcel in) {
        // Read order must stay byte, content, details to match writeToParcel. Any non-zero byte
        // reads as true, though only 1 or 0 is written.
        isFAQTitle = in.readByte() != 0;
        FAQContent = in.readString();
        FAQDetails = in.readString();
    }

    public boolean isFAQTitle() {
        return isFAQTitle;
    }

    public void setFAQTitle(boolean FAQTitle) {
        isFAQTitle = FAQTitle;
    }

    public String getFAQContent() {
        return FAQContent;
    }

    public void setFAQContent(String FAQContent) {
        this.FAQContent = FAQContent;
    }

    public String getFAQDetails() {
        return FAQDetails;
    }

    public void setFAQDetails(String FAQDetails) {
        this.FAQDetails = FAQDetails;
    }

    @Override
    public int getItemType() {
        // A title row gives 1 and a content row gives 2, e.g. new FAQsBean(false, "q") is type 2.
        return isFAQTitle ? FAQS_TITLE_VIEW_TYPE : FAQS_TITLE_CONTENT_TYPE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeByte((byte) (isFAQTitle ? 1 : 0));
        dest.writeString(FAQContent);
        dest.writeString(FAQDetails);
    }
}
