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

    public final String TAG = getClass().getSimpleName();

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

    /** Click handler of the screen's views; screens that route clicks here override it. */
    public void clickView(View v) {
    }
}
