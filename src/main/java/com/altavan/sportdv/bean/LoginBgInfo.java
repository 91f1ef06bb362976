/*
 * Pairs a drawable with a title and body text for login background pages, and builds the default
 * set.
 */
package com.altavan.sportdv.bean;

import com.blankj.utilcode.util.StringUtils;
import com.altavan.sportdv.R;

import java.util.Arrays;
import java.util.List;

public class LoginBgInfo {
    public int res;
    public String title;
    public String Content;

    public LoginBgInfo(int res, String title, String content) {
        this.res = res;
        this.title = title;
        this.Content = content;
    }

    /**
     * Yields three pages in the order login_bg_2, login_bg_3, login_bg_1. The strings are looked
     * up on each call. Arrays.asList returns a fixed-size list, so add or remove throws.
     */
    public static List<LoginBgInfo> getDefault() {
        return Arrays.asList(
                new LoginBgInfo(R.drawable.login_bg_2,
                        StringUtils.getString(R.string.s_213),
                        StringUtils.getString(R.string.s_214)),
                new LoginBgInfo(R.drawable.login_bg_3,
                        StringUtils.getString(R.string.s_215),
                        StringUtils.getString(R.string.s_216)),
                new LoginBgInfo(R.drawable.login_bg_1,
                        StringUtils.getString(R.string.s_217),
                        StringUtils.getString(R.string.s_218))
        );
    }
}
