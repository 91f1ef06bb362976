package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

/**
 * Watches the window's layout for the soft keyboard: the keyboard counts as shown while it covers
 * more than a quarter of the content view. While it shows, the location view below the input is
 * as tall as the keyboard, so the input sits right above it; the listener hears each change. A
 * keyboard closed on purpose (setKeepHidden) is not reported.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private View content;
    private View location;
    private KeyboardListener listener;
    private boolean keyboardShown;
    private boolean keepHidden;

    public KeyboardHelper(View content, View anchor, View location, View sureButton, RadioGroup menuGroup,
                          boolean fullScreen, KeyboardListener listener) {
        this.content = content;
        this.location = location;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        if (content == null) {
            return;
        }
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = content.getRootView().getHeight();
        int keyboard = height - visible.bottom;
        boolean shown = height > 0 && keyboard > height / 4;
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (location != null) {
            ViewGroup.LayoutParams params = location.getLayoutParams();
            if (params != null && shown) {
                params.height = keyboard;
                location.setLayoutParams(params);
            }
            location.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        if (listener != null && (shown || !keepHidden)) {
            listener.onKeyboardChanged(shown);
        }
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setKeepHidden(boolean keepHidden) {
        this.keepHidden = keepHidden;
    }

    public void release() {
        content = null;
        location = null;
        listener = null;
    }
}
