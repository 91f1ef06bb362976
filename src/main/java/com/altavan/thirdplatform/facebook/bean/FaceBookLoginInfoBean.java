/*
 * Immutable holder of the Facebook user id that FaceBookLoginUtils reads from the access token
 * after a successful login.
 */
package com.altavan.thirdplatform.facebook.bean;

public class FaceBookLoginInfoBean {
    private final String id;

    public FaceBookLoginInfoBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "FaceBookLoginInfoBean{id='" + id + "'}";
    }
}
