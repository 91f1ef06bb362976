package unnamed

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of a sectioned list: a date header, or an item carrying data.
 */
open class SectionItem<T> : SectionEntity<T> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(data: T) : super(data)

    val data: T get() = t
}
