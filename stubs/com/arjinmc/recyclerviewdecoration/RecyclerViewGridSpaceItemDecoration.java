// Stand-in for arjinmc RecyclerViewDecoration 4.x (unserved): leaves an equal empty margin between the cells of a grid.
package com.arjinmc.recyclerviewdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewGridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    private RecyclerViewGridSpaceItemDecoration(Builder builder) {
        margin = builder.margin;
    }

    /** Columns share the gaps so every cell keeps the same width; rows after the first get the margin above. */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, 0);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        outRect.left = column * margin / spanCount;
        outRect.right = margin - (column + 1) * margin / spanCount;
        if (position >= spanCount) {
            outRect.top = margin;
        }
    }

    public static class Builder {
        private final Context context;
        private int margin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public RecyclerViewGridSpaceItemDecoration create() {
            return new RecyclerViewGridSpaceItemDecoration(this);
        }
    }
}
