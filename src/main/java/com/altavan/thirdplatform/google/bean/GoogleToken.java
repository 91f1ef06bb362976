package com.altavan.thirdplatform.google.bean;

/**
 * The OAuth token answer of the Google token endpoint.
 */
public class GoogleToken {

    private String access_token;
    private String token_type;
    private int expires_in;
    private String refresh_token;
    private String scope;

    /**
     * The value of the Authorization header for the YouTube calls: the token type, then the token.
     */
    public String getAuthorization() {
        return (token_type == null ? "Bearer" : token_type) + " " + access_token;
    }
}
