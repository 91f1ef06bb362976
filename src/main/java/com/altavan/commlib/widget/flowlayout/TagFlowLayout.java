/*
 * Builds one tag view per adapter position and tracks which positions are selected. setAdapter
 * registers buildTags as the adapter's data-changed callback and runs it at once. Each build
 * removes the old views, adds every non-null view from the adapter, preselects the adapter's
 * preset positions, and binds a tap handler to each position. A tap toggles selection by
 * maxSelectCount's sign, then reaches the click listener, whose return value is ignored.
 */
package com.altavan.commlib.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter. A tap goes to the tag-click listener; while a selection
 * limit is set, a tap also selects or unselects the tag (up to that many).
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    /**
     * Zero: taps never select. Negative: no limit. Positive: at most that many selected.
     */
    private int maxSelectCount = 0;
    /**
     * Cleared on every rebuild and refilled only from the adapter's preset, so a notifyDataChanged
     * drops taps made since the last build.
     */
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // Lets the adapter's notifyDataChanged rebuild this layout.
        adapter.setOnDataChanged(this::buildTags);
        buildTags();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    /**
     * Returns a copy, so changing it does not change the selection.
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void buildTags() {
        removeAllViews();
        selected.clear();
        TagAdapter raw = adapter;
        for (int i = 0; i < raw.getCount(); i++) {
            View tag = raw.getView(this, i, raw.getItem(i));
            // A null view skips its position. Positions stay adapter positions because each
            // handler captures i, not the child index.
            if (tag == null) {
                continue;
            }
            addView(tag);
            if (raw.getSelectedPositions().contains(i)) {
                selected.add(i);
                tag.setSelected(true);
            }
            final int position = i;
            tag.setOnClickListener(v -> onTagTap(v, position));
        }
    }

    private void onTagTap(View view, int position) {
        // Unselecting is always allowed; selecting stops at the cap. For example, with a cap of 2
        // and {1, 3} selected, tapping 3 unselects it while tapping 5 changes nothing.
        if (maxSelectCount != 0) {
            if (selected.contains(position)) {
                selected.remove(position);
                view.setSelected(false);
                adapter.onUnselected(position, view);
            } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
                selected.add(position);
                view.setSelected(true);
                adapter.onSelected(position, view);
            }
        }
        // Called on every tap, whether or not the selection changed.
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(view, position, this);
        }
    }
}
