package com.altavan.sportdv.bean.req;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An email sign-up: the address and password from the register page, the names and device number
 * from the name page.
 */
public class ReqMailRegister implements Serializable {
    private static final long serialVersionUID = 1L;
    public String deviceNo;
    public String surname;
    public String name;
    public String email;
    public String passWord;

    public ReqMailRegister(String email, String passWord) {
        this.email = email;
        this.passWord = passWord;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(deviceNo))
            map.put("deviceNo", deviceNo);
        if (!TextUtils.isEmpty(surname))
            map.put("surname", surname);
        if (!TextUtils.isEmpty(name))
            map.put("name", name);
        map.put("email", email);
        map.put("passWord", passWord);
        return map;
    }
}
