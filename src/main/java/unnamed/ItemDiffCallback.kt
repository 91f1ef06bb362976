package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * DiffUtil callback for [ListItem]s, which are matched by their id.
 */
internal object ItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Compares every field through equals, so any change to an item with the same id triggers a
     * rebind.
     */
    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        return oldItem == newItem
    }
}
