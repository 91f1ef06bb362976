/*
 * Mutable holder of a platform account's user name, id, token and avatar; every field stays null
 * until its setter is called.
 */
package com.altavan.thirdplatform.bean;

/**
 * The signed-in account of a live platform, shown on the live parameters screen.
 */
public class PlatFormProfile {

    private String userName;
    private String userId;
    /**
     * Kept as given; nothing here checks or refreshes it.
     */
    private String token;
    private String avatar;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
