/*
 * Wraps one inflated view and finds its children by id, cast to the type of the caller's variable.
 * The text setters return the holder so calls can chain, and getContentView and getRootView return
 * the same view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * The inflated body of an AppDialog, with lookups and text setters on its views.
 */
public class DialogViewHolder {
    private final View contentView;

    public DialogViewHolder(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public View getRootView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked here, so a view of another type fails with ClassCastException only
        // where the caller assigns it; an id not in the tree gives null.
        return (T) contentView.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public DialogViewHolder setText(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
        return this;
    }

    public DialogViewHolder setTextRes(int id, int textRes) {
        ((TextView) findView(id)).setText(textRes);
        return this;
    }
}
