// Stand-in for the Facebook SDK's AccessToken (Facebook login is not rebuilt here).
package com.facebook;

public class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
