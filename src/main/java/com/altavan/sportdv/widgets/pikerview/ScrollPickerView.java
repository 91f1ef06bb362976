/*
 * Keeps its own copy of the data and one child view per item, which the subclass builds in
 * setData. Selection is a plain position: setSelectedPosition stores it and sets each child's
 * selected state. A tap on a child does the same and then notifies the listener, unless touch is
 * disallowed.
 */
package com.altavan.sportdv.widgets.pikerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row (or column) of choices with one selected; tapping a choice selects it and tells the
 * listener. Subclasses make the view of each item.
 */
public abstract class ScrollPickerView<T> extends LinearLayout {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    private final List<T> data = new ArrayList<>();
    private OnSelectedListener onSelectedListener;
    /**
     * -1 means nothing is selected. The value survives setData, so with new data the same position
     * is selected again if it exists; otherwise no child is marked.
     */
    private int selectedPosition = -1;
    private boolean disallowTouch;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    protected abstract View createItemView(T item);

    /**
     * A null list counts as empty and leaves no children.
     */
    public void setData(List<? extends T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View itemView = createItemView(data.get(i));
            // Copied into a final local so each click handler keeps its own position.
            final int position = i;
            itemView.setOnClickListener(v -> {
                // disallowTouch is read at click time, so changing it also affects views already
                // built. While it is set, taps neither change the selection nor reach the
                // listener.
                if (!disallowTouch) {
                    setSelectedPosition(position);
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(this, position);
                    }
                }
            });
            addView(itemView);
        }
        setSelectedPosition(selectedPosition);
    }

    public List<T> getData() {
        // Returns the internal list itself; changing it does not rebuild the children.
        return data;
    }

    /**
     * Any int is accepted; a negative position, or one past the last child, leaves every child
     * unselected. This call never notifies the listener.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    public void setDisallowTouch(boolean disallowTouch) {
        this.disallowTouch = disallowTouch;
    }

    public void setVertical(boolean vertical) {
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    public void setHorizontal(boolean horizontal) {
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);
    }
}
