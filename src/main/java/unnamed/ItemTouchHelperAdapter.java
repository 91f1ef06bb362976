package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose items are dragged into another order (and swiped away) through
 * RecycItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    /** @return true when the item moved */
    boolean onItemMove(int fromPosition, int toPosition);

    /** @return true when the item was removed */
    boolean onItemDismiss(int position);

    default void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
    }

    default void clearView(RecyclerView.ViewHolder holder, RecyclerView recyclerView) {
    }

    default boolean isLongPressDragEnabled() {
        return true;
    }

    default boolean isItemViewSwipeEnabled() {
        return false;
    }
}
