package unnamed

import com.chad.library.adapter.base.entity.SectionMultiEntity

/**
 * A row of a sectioned list: a date header, or an item carrying data; multi-type lists (the camera
 * settings) give each item its own type.
 */
open class SectionItem<T> : SectionMultiEntity<T> {
    @JvmField
    val data: T

    constructor(isHeader: Boolean, header: String) : super(isHeader, header) {
        data = t
    }

    constructor(data: T) : super(data) {
        this.data = data
    }

    override fun getItemType(): Int = 0
}
