/*
 * Holds a third-party account's ids, oauth type and profile details. Only openId, unionId and
 * userOauthType have setters; the other fields have getters alone, so this class itself never
 * fills them.
 */
package com.altavan.thirdplatform.bean;

/**
 * The account data a third-party authorisation hands back.
 */
public class PlatformInfo {
    private String openId;
    private String unionId;
    /**
     * A plain int that defaults to 0, which no PlatFormItem uses (they start at 1), so
     * getPlatFormItemByType returns null until this is set.
     */
    private int userOauthType;
    private String province;
    /**
     * An Integer, so null can mark an unknown value apart from any number.
     */
    private Integer sex;
    private String city;
    private String country;
    private String nickName;
    private String headimgurl;
    private String remark;
    private String surname;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getUserOauthType() {
        return userOauthType;
    }

    public void setUserOauthType(int userOauthType) {
        this.userOauthType = userOauthType;
    }

    public String getProvince() {
        return province;
    }

    public Integer getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSurname() {
        return surname;
    }
}
