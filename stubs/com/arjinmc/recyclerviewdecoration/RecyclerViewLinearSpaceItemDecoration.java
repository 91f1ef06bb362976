// Stand-in for arjinmc RecyclerViewDecoration's RecyclerViewLinearSpaceItemDecoration (not served):
// a fixed space between the rows of a linear list.
package com.arjinmc.recyclerviewdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewLinearSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mMargin;

    private RecyclerViewLinearSpaceItemDecoration(int margin) {
        mMargin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) return;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) outRect.left = mMargin; else outRect.top = mMargin;
    }

    public static class Builder {
        private int mMargin;

        public Builder(Context context) {
        }

        public Builder margin(int margin) {
            mMargin = margin;
            return this;
        }

        public RecyclerViewLinearSpaceItemDecoration create() {
            return new RecyclerViewLinearSpaceItemDecoration(mMargin);
        }
    }
}
