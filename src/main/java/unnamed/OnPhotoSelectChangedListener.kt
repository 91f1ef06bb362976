package unnamed

/** The picker grid's selection changed, or one of its items was tapped. */
interface OnPhotoSelectChangedListener<T> {
    fun onSelectionChanged(selectedMedia: List<T>?)

    fun onItemClick(media: T?, position: Int)
}
