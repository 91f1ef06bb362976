/*
 * Gives every grid cell the same 2 dp inset on all four sides, so neighbouring cells end up 4 dp
 * apart and the outer edge gets 2 dp.
 */
package com.altavan.sportdv.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of the album grid.
 */
public class MediaDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public MediaDecoration(Context context) {
        // Rounded to whole pixels once; at density 2.75 this is 5.5, which rounds to 6 px.
        space = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
