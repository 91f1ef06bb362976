/*
 * Builds an ItemTouchHelper from an anonymous callback that passes moves, selection changes and
 * the end of each drag on to the DragCallback given to the constructor. The swipe flags are 0, so
 * onSwiped is left empty.
 */
package com.dalrivio.publik.listener.dragrv;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DragCallback;

/**
 * Lets the rows of a list be long-pressed and dragged in any direction into another order (no
 * swiping away), telling a drag callback of each step.
 */
public class CustomItemTouchHelper extends ItemTouchHelper {

    public CustomItemTouchHelper(DragCallback callback) {
        super(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Drags go in all four directions, so this fits horizontal, vertical or grid
                // lists.
                return makeMovementFlags(UP | DOWN | LEFT | RIGHT, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                // The helper treats the move as done only when the callback returns true.
                return callback.onMove(recyclerView, viewHolder, target);
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Calls super first so the helper's default handling runs before the callback
                // reacts.
                super.onSelectedChanged(viewHolder, actionState);
                callback.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // The drag has ended here, so the callback is always handed ACTION_STATE_IDLE,
                // whatever state the helper was in.
                callback.clearView(viewHolder, ACTION_STATE_IDLE);
            }
        });
    }
}
