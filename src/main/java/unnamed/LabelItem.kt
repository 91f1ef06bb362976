package unnamed

import com.altavan.community.bean.Label

/**
 * A tag of the create screen's label row: a chosen label, or the row's title tag (which opens the
 * label dialog).
 */
class LabelItem(val label: Label, val isTitle: Boolean = false)
