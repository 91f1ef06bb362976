/*
 * Lists the login platforms as enum constants, each pairing two drawable ids, a PlatformType, two
 * string resource ids, a color and a tip text, and offers two builders that choose which constants
 * a login screen offers.
 */
package com.altavan.sportdv.bean.model;

import android.graphics.Color;

import com.altavan.sportdv.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlatformType;

public enum PlatformItem {
    /**
     * Each color is parsed once, when the enum class loads; Color.parseColor throws
     * IllegalArgumentException on a malformed string, which would make loading the whole enum
     * fail.
     */
    MAILBOX(R.drawable.icon_login_email, R.drawable.icon_login_email, PlatformType.UNKNOW, R.string.s_198, R.string.email, Color.parseColor("#1897F2"), "邮箱"),
    WECHAT(R.drawable.icon_login_wechat, R.drawable.icon_login_wx_max, PlatformType.SINAWEIBO, R.string.s_200, R.string.wechat, Color.parseColor("#6ED67A"), "微信"),
    SINAWEIBO(R.drawable.icon_login_weibo, R.drawable.icon_login_weibo_max, PlatformType.WECHAT, R.string.s_199, R.string.weibo, Color.parseColor("#D6695B"), "微博"),
    DOUYIN(R.drawable.icon_login_douyin, R.drawable.icon_login_douyin_max, PlatformType.DOUYIN, R.string.douyin, R.string.douyin, Color.parseColor("#1897F2"), "抖音"),
    FACEBOOK(R.drawable.icon_login_facebook, R.drawable.icon_login_fb_max, PlatformType.FACEBOOK, R.string.s_203, R.string.Facebook, Color.parseColor("#557BF7"), "Facebook"),
    GOOGLE(R.drawable.icon_login_google, R.drawable.icon_login_gg_max, PlatformType.GOOGLE, R.string.s_204, R.string.Google, Color.parseColor("#D6695B"), "Google"),
    TWITTER(R.drawable.icon_login_twitter, R.drawable.icon_login_twitter_max, PlatformType.TWITTER, R.string.twitter, R.string.twitter, Color.parseColor("#1897F2"), "Twitter");

    /**
     * These fields are public and not final, and each constant is a single shared instance, so
     * writing one of them changes it for every user of that constant.
     */
    public int resId;
    public int maxResId;
    public PlatformType platForm;
    public int textRes;
    public int textRes2;
    public int backgroundColor;
    public String tip;

    PlatformItem(int resId, int maxResId, PlatformType platForm, int textRes, int textRes2, int backgroundColor, String tip) {
        this.resId = resId;
        this.platForm = platForm;
        this.textRes = textRes;
        this.maxResId = maxResId;
        this.textRes2 = textRes2;
        this.backgroundColor = backgroundColor;
        this.tip = tip;
    }

    /**
     * 中国的 邮箱登录
     */
    public static List<PlatformItem> buildChinaChannel() {
        // A new list is built on each call, so a caller may add or remove entries without
        // affecting later calls.
        List<PlatformItem> items = new ArrayList<>();
        items.add(MAILBOX);
        return items;
    }

    /**
     * google 登录
     */
    public static List<PlatformItem> buildGoogleChannel() {
        // Returns three entries, MAILBOX, FACEBOOK and GOOGLE in that order, again in a fresh
        // list.
        List<PlatformItem> items = new ArrayList<>();
        items.add(MAILBOX);
        items.add(FACEBOOK);
        items.add(GOOGLE);
        return items;
    }
}
