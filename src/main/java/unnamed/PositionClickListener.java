/*
 * Click listener that forwards a fixed item position, with the clicked view, to a callback.
 */
package unnamed;

import android.view.View;

/**
 * 位置点击监听器
 */
public final class PositionClickListener implements View.OnClickListener {

    public interface ItemClickCallback {
        void onItemClick(int position, View view);
    }

    public final ItemClickCallback callback;
    /**
     * Set once at construction, so it stays the position captured when the listener was made.
     */
    public final int position;

    public PositionClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }
}
