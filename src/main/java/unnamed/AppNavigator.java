package unnamed;

import android.app.Activity;
import android.content.Context;

import com.altavan.commlib.bean.SelectAddress;

/**
 * Opens the app's screens for code that must not depend on them directly (the mall, the
 * community).
 */
public interface AppNavigator {
    void openMain(Context context, int pageIndex);

    void openLocationCity(Activity context, SelectAddress selectAddress, int requestCode);

    void openWeb(Activity activity, String url, String title);

    void openHtmlText(Context context, String title, String htmlContent);

    void openLoginFromContext(Context context, String source);

    void openLoginFromActivity(Activity activity, String source);

    void openProfile(Context context);
}
