/*
 * Holds one third-party account link as a mutable bean: string ids, a creation time string, an int
 * type and an int person id, each with a getter and setter.
 */
package com.altavan.sportdv.bean.rep;

public class RepOAuth {

    /**
     * createTime is kept as text and never parsed here, and userOauthType is a bare int with no
     * mapping to named types in this class.
     */
    private String createTime;
    private String openId;
    private String userId;
    private String userOauthId;
    private int userOauthType;
    private int userPersonId;

    public String getCreateTime() {
        return createTime;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserOauthId() {
        return userOauthId;
    }

    public int getUserOauthType() {
        return userOauthType;
    }

    public int getUserPersonId() {
        return userPersonId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserOauthId(String userOauthId) {
        this.userOauthId = userOauthId;
    }

    public void setUserOauthType(int userOauthType) {
        this.userOauthType = userOauthType;
    }

    public void setUserPersonId(int userPersonId) {
        this.userPersonId = userPersonId;
    }
}
