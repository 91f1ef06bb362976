package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A drag-sorted list that also says whether its rows may be dragged now and whether the dragged
 * row may be dropped, and is told when a drag ends.
 */
public interface ItemTouchAdapter extends ItemTouchHelperAdapter {
    boolean isDraggable();

    boolean canDrop();

    void onClearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView);

    @Override
    default void clearView(RecyclerView.ViewHolder holder, RecyclerView recyclerView) {
        onClearView(holder, recyclerView);
    }
}
