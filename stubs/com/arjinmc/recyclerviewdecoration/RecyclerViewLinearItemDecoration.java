// Stand-in for arjinmc RecyclerViewDecoration 4.x (unserved): draws a coloured divider line between the items of a linear list.
package com.arjinmc.recyclerviewdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewLinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int thickness;
    private int paddingStart;
    private int paddingEnd;
    private boolean firstLineVisible;
    private boolean lastLineVisible;
    private int[] ignoreTypes;

    private RecyclerViewLinearItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        thickness = builder.thickness;
        paddingStart = builder.paddingStart;
        paddingEnd = builder.paddingEnd;
        firstLineVisible = builder.firstLineVisible;
        lastLineVisible = builder.lastLineVisible;
        ignoreTypes = builder.ignoreTypes;
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
    }

    /** True when the item at position has one of ignoreTypes as its view type. */
    static boolean isIgnored(int[] ignoreTypes, RecyclerView parent, int position) {
        if (ignoreTypes == null || parent.getAdapter() == null) {
            return false;
        }
        int type = parent.getAdapter().getItemViewType(position);
        for (int ignoreType : ignoreTypes) {
            if (ignoreType == type) {
                return true;
            }
        }
        return false;
    }

    /** A line follows every item but the last (unless lastLineVisible); firstLineVisible adds one before the first. */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || isIgnored(ignoreTypes, parent, position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = state.getItemCount();
        int before = position == 0 && firstLineVisible ? thickness : 0;
        int after = position < count - 1 || lastLineVisible ? thickness : 0;
        if (isVertical(parent)) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isIgnored(ignoreTypes, parent, position)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int count = state.getItemCount();
            if (vertical) {
                int left = parent.getPaddingLeft() + paddingStart;
                int right = parent.getWidth() - parent.getPaddingRight() - paddingEnd;
                if (position == 0 && firstLineVisible) {
                    int bottom = child.getTop() - lp.topMargin;
                    c.drawRect(left, bottom - thickness, right, bottom, paint);
                }
                if (position < count - 1 || lastLineVisible) {
                    int top = child.getBottom() + lp.bottomMargin;
                    c.drawRect(left, top, right, top + thickness, paint);
                }
            } else {
                int top = parent.getPaddingTop() + paddingStart;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - paddingEnd;
                if (position == 0 && firstLineVisible) {
                    int right = child.getLeft() - lp.leftMargin;
                    c.drawRect(right - thickness, top, right, bottom, paint);
                }
                if (position < count - 1 || lastLineVisible) {
                    int left = child.getRight() + lp.rightMargin;
                    c.drawRect(left, top, left + thickness, bottom, paint);
                }
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int thickness = 1;
        private int paddingStart;
        private int paddingEnd;
        private boolean firstLineVisible;
        private boolean lastLineVisible;
        private int[] ignoreTypes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder paddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
            return this;
        }

        public Builder paddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
            return this;
        }

        public Builder firstLineVisible(boolean visible) {
            this.firstLineVisible = visible;
            return this;
        }

        public Builder lastLineVisible(boolean visible) {
            this.lastLineVisible = visible;
            return this;
        }

        public Builder ignoreTypes(int[] ignoreTypes) {
            this.ignoreTypes = ignoreTypes;
            return this;
        }

        public RecyclerViewLinearItemDecoration create() {
            return new RecyclerViewLinearItemDecoration(this);
        }
    }
}
