package com.dalrivio.publik;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the editor's screens: the page name, view lookup and short messages.
 */
public class BaseActivity extends AppCompatActivity {

    public String TAG = getClass().getSimpleName();

    /** The page's title, set by each screen in onCreate. */
    public String mStrActivityPageName;

    @SuppressWarnings("unchecked")
    public <T extends View> T $(@IdRes int id) {
        return (T) findViewById(id);
    }

    public void onToast(@StringRes int msgId) {
        onToast(getString(msgId));
    }

    public void onToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void setViewVisibility(@IdRes int id, boolean visible) {
        $(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A time in milliseconds as minutes and seconds (mm:ss). */
    public String getTime(int timeMs) {
        int seconds = Math.max(0, timeMs) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Whether the app's language is Chinese. */
    public static boolean isZh(android.content.Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Click handler of the screen's views; screens that route clicks here override it. */
    public void clickView(View v) {
    }
}
