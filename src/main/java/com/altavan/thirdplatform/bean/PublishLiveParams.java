package com.altavan.thirdplatform.bean;

/**
 * What the user chose for a live broadcast: its description and privacy code (976, 544 or 301).
 */
public class PublishLiveParams {

    private String desc;
    private int privacy;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }
}
