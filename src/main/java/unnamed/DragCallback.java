package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hears a list's rows being dragged into another order: a row picked up or let go (a null row with
 * state 0), each step of a drag over another row, and a row put back after its drag.
 */
public interface DragCallback {
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    void clearView(RecyclerView.ViewHolder viewHolder, int actionState);

    /** The row was dragged over target's place; true when it moved there. */
    boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder targetViewHolder);
}
