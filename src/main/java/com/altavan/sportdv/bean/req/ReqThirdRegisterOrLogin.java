/*
 * Builds the request body for a third-party sign-up or login. buildFromPlatformInfo copies a
 * PlatformInfo into the public fields and adds language and device number from app utilities, then
 * toMap turns the fields into a key-value map that skips empty ones. The class is Serializable so
 * a built request can travel in serialized form.
 */
package com.altavan.sportdv.bean.req;

import android.text.TextUtils;

import com.altavan.sportdv.SportApplication;
import com.altavan.thirdplatform.bean.PlatformInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;

public class ReqThirdRegisterOrLogin implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 87059L;
    public String deviceNo;//	设备号	string
    public String openId;//	三方id	string
    public String unionId;    //唯一标识
    public int userOauthType;//	三方类型	int
    public String province;//	用户省级地址	string
    public Integer sex;//	用户性别	int
    public String city;//	用户市级地址	string
    public String country;//	用户国家地址	string
    public String nickName;//	用户昵称	string
    public String headimgurl;//	头像url	string
    public String language;//	语言	string
    public String remark;//	用户签名	string

    public String surname;//	姓	string
    public String name;//	名	string
    public String email;//	邮箱	string
    public String passWord;//登录密码


    public static ReqThirdRegisterOrLogin buildFromPlatformInfo(PlatformInfo info) {
        ReqThirdRegisterOrLogin param = new ReqThirdRegisterOrLogin();
        param.openId = info.getOpenId();
        param.unionId = info.getUnionId();
        param.userOauthType = info.getUserOauthType();
        param.province = info.getProvince();
        param.sex = info.getSex();
        param.city = info.getCity();
        param.country = info.getCountry();
        param.nickName = info.getNickName();
        param.headimgurl = info.getHeadimgurl();
        // Language and device number come from the application instance rather than from
        // PlatformInfo, so the application must already exist when this runs.
        param.language = AppUtils.getLanguage(SportApplication.getInstance());
        param.remark = info.getRemark();
        // When the platform gives no surname, surname and name each get their own 6-character
        // random string from AppUtils, so both fields are filled even without platform data.
        if (TextUtils.isEmpty(info.getSurname())) {
            param.surname = AppUtils.randomString(6);
            param.name = AppUtils.randomString(6);
        } else {
            param.surname = info.getSurname();
            param.name = info.getSurname();
        }
        param.deviceNo = AppUtils.getDeviceNo(SportApplication.getInstance());

        return param;
    }

    /**
     * Empty or null strings and a null sex are left out rather than sent as blanks; for example, a
     * request with only openId set yields just openId and userOauthType.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(deviceNo))
            map.put("deviceNo", deviceNo);
        if (!TextUtils.isEmpty(openId))
            map.put("openId", openId);
        if (!TextUtils.isEmpty(unionId))
            map.put("unionId", unionId);
        // userOauthType is a primitive int, so it is always put, as 0 when never set.
        map.put("userOauthType", userOauthType);
        if (!TextUtils.isEmpty(province))
            map.put("province", province);
        if (null != sex)
            map.put("sex", sex);
        if (!TextUtils.isEmpty(city))
            map.put("city", city);
        if (!TextUtils.isEmpty(country))
            map.put("country", country);
        if (!TextUtils.isEmpty(nickName))
            map.put("nickName", nickName);
        if (!TextUtils.isEmpty(headimgurl))
            map.put("headimgurl", headimgurl);
        if (!TextUtils.isEmpty(language))
            map.put("language", language);
        if (!TextUtils.isEmpty(remark))
            map.put("remark", remark);
        if (!TextUtils.isEmpty(surname))
            map.put("surname", surname);
        if (!TextUtils.isEmpty(name))
            map.put("name", name);
        // email and passWord are not filled by buildFromPlatformInfo; they reach the map only when
        // a caller sets these public fields directly.
        if (!TextUtils.isEmpty(email))
            map.put("email", email);
        if (!TextUtils.isEmpty(passWord))
            map.put("passWord", passWord);
        return map;
    }
}
