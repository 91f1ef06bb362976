/*
 * Maps login icons to platforms and moves the app between signed-in and signed-out state.
 * saveUserSession stores the token, user id and user row, then posts login, unread-count and
 * account-refresh events on RxBus and tags UserTracker. logout clears the same stores, closes
 * other activities, restarts MainActivity with the given type and posts the matching events.
 */
package unnamed;

import android.content.Context;

import com.altavan.community.event.NoticeUnRedCountEvent;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.ui.MainActivity;
import com.altavan.thirdplatform.bean.PlatFormItem;
import com.altavan.user.bean.UserInfo;
import com.dalrivio.pro.R;

public class LoginHelper {


    /**
     * 图标找对应的LoginPlatform
     */
    public static PlatFormItem platformForIcon(Integer redId) {
        //如果报错了。说明这个平台没添加呀！小哥哥把平台加到这里
        switch (redId) {
            // A null Integer fails with a NullPointerException when the switch unboxes it; an id
            // not listed falls to the default and throws IllegalArgumentException.
            case R.drawable.icon_login_douyin:
                return com.altavan.thirdplatform.bean.PlatFormItem.DOUYIN;
            case R.drawable.icon_login_facebook:
                return com.altavan.thirdplatform.bean.PlatFormItem.FACEBOOK;
            case R.drawable.icon_login_google:
                return com.altavan.thirdplatform.bean.PlatFormItem.GOOGLE;
            case R.drawable.icon_login_twitter:
                return com.altavan.thirdplatform.bean.PlatFormItem.TWITTER;
            case R.drawable.icon_login_wechat:
                return com.altavan.thirdplatform.bean.PlatFormItem.WECHAT;
            case R.drawable.icon_login_weibo:
                return com.altavan.thirdplatform.bean.PlatFormItem.SINAWEIBO;
            default:
                throw new IllegalArgumentException("没有这个图片对应的平台");
        }
    }

    /**
     * 保存用户的状态。
     */
    public static void saveUserSession(UserInfo user) {
        // The token is saved before ConnectionManager.init runs, so the init call can read the new
        // value.
        SpHelper.putString("SP_USER_TOKEN", user.getToken());


        ConnectionManager.init();

        //更新用户id
        KeyValueStore.INSTANCE.put("user_id", user.getUserId());
        //保存用户信息到本地数据库
        UserDao userDao = LocalDataBase.getDatabase().userInfoDao();
        // Deleting first leaves this user as the only row written by this method.
        userDao.deleteAll();
        userDao.insert(user);

        // Events go out after all stores are written, so subscribers that read state see the new
        // user.
        RxBus.getDefault().post(new LoginStateEvent(true));
        RxBus.getDefault().post(new NoticeUnRedCountEvent());
        RxBus.getDefault().post(new AccountRefreshEvent());

        UserTracker.INSTANCE.setUserId(user.getUserId());
    }


    /**
     * 退出登入 or 被踢下线
     */
    public static void logout(int type) {
        // The token is overwritten and the user id and user rows removed before the screen change
        // and events, so later readers find no session.
        ConnectionManager.init();
        SpHelper.putString("SP_USER_TOKEN", "");
        KeyValueStore.INSTANCE.remove("user_id");

        LocalDataBase.getDatabase().userInfoDao().deleteAll();


        ApiClient.getInstance().clear();
        // Every activity except MainActivity is closed, then MainActivity is started with the
        // type, the only place type is used.
        AppUtils.finishOthers(MainActivity.class);
        Context app = SportApplication.getInstance().getApplicationContext();
        MainActivity.startMainActivityKickedOut(app, type);
        //退出登入
        RxBus.getDefault().post(new LoginStateEvent(false));
        RxBus.getDefault().post(new NoticeUnRedCountEvent());
        RxBus.getDefault().post(new AccountRefreshEvent());

        UserTracker.INSTANCE.clearUserId();
    }
}
