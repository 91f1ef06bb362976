package unnamed

import com.altavan.picture.entity.LocalMedia

/**
 * The picture being edited, as the filter and toning consoles reach it.
 */
interface EditCallback {
    fun getMedia(): LocalMedia

    /** Applies a filter of the list; isCacheFilter keeps it for the picture. */
    fun applyFilterInfo(item: FilterInfo, isCacheFilter: Boolean)

    /** Applies the toning sliders; isCacheFilter keeps them for the picture. */
    fun applyFilterParam(params: EditParams, isCacheFilter: Boolean)
}
