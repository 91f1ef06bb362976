/*
 * Implements AppNavigator by forwarding each navigation request to the static launcher of the
 * target screen. The targets are the main page at an index, the city picker with a request code, a
 * web page, an HTML text page, the login host and the profile screen. The class keeps no fields,
 * so one instance can serve every caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.altavan.commlib.bean.SelectAddress;
import com.altavan.community.ui.WebActivity;
import com.altavan.sportdv.ui.HtmlTextActivity;
import com.altavan.sportdv.ui.MainActivity;
import com.altavan.sportdv.ui.account.LoginHostActivity;
import com.altavan.sportdv.ui.profile.LocationCityActivity;
import com.altavan.sportdv.ui.profile.ProfileActivity;

public class AppNavigatorImpl implements AppNavigator {
    @Override
    public void openMain(Context context, int pageIndex) {
        // 打开 MainActivity 的指定页面
        MainActivity.startMainActivityAtPage(context, pageIndex);
    }

    @Override
    public void openLocationCity(Activity context, SelectAddress selectAddress, int requestCode) {
        // The address form passes its picker step (1 city, 2 area); the picker answers with request code 105.
        LocationCityActivity.launch(context, selectAddress, requestCode);
    }

    @Override
    public void openWeb(Activity activity, String url, String title) {
        // The launcher receives title before url, the reverse of this method's parameter order.
        WebActivity.Launcher.start(activity, title, url);
    }

    @Override
    public void openHtmlText(Context context, String title, String htmlContent) {
        HtmlTextActivity.start(context, title, htmlContent);
    }

    @Override
    public void openLoginFromContext(Context context, String source) {
        LoginHostActivity.startWithSource(context, source);
    }

    /**
     * Unlike openLoginFromContext, this starts the login host for a result on the given activity,
     * passing a true flag along with the source.
     */
    @Override
    public void openLoginFromActivity(Activity activity, String source) {
        LoginHostActivity.startForResult(activity, true, source);
    }

    @Override
    public void openProfile(Context context) {
        ProfileActivity.launch(context);
    }
}
