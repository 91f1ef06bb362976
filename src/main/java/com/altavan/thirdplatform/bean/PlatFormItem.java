package com.altavan.thirdplatform.bean;

/**
 * A third-party account platform: its oauth type number on the server and the name of its string
 * resource.
 */
public enum PlatFormItem {
    WECHAT(1, "wechat"),
    SINAWEIBO(2, "weibo"),
    DOUYIN(3, "douyin"),
    FACEBOOK(4, "Facebook"),
    GOOGLE(5, "Google"),
    TWITTER(6, "twitter");

    private final int userOauthType;
    private final String userOauth;

    PlatFormItem(int userOauthType, String userOauth) {
        this.userOauthType = userOauthType;
        this.userOauth = userOauth;
    }

    public int getUserOauthType() {
        return userOauthType;
    }

    public String getUserOauth() {
        return userOauth;
    }

    public static PlatFormItem getPlatFormItemByType(int userOauthType) {
        for (PlatFormItem item : values()) {
            if (item.userOauthType == userOauthType) {
                return item;
            }
        }
        return null;
    }
}
