// Stand-in for arjinmc RecyclerViewDecoration 4.x (unserved): leaves an empty margin between the items of a linear list.
package com.arjinmc.recyclerviewdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewLinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;
    private final int[] ignoreTypes;

    private RecyclerViewLinearSpaceItemDecoration(Builder builder) {
        margin = builder.margin;
        ignoreTypes = builder.ignoreTypes;
    }

    /** Every item but the last is followed by the margin. */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, 0);
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1 || RecyclerViewLinearItemDecoration.isIgnored(ignoreTypes, parent, position)) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.right = margin;
        } else {
            outRect.bottom = margin;
        }
    }

    public static class Builder {
        private final Context context;
        private int margin;
        private int[] ignoreTypes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder ignoreTypes(int[] ignoreTypes) {
            this.ignoreTypes = ignoreTypes;
            return this;
        }

        public RecyclerViewLinearSpaceItemDecoration create() {
            return new RecyclerViewLinearSpaceItemDecoration(this);
        }
    }
}
