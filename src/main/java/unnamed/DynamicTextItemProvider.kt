package unnamed

import com.altavan.community.R

/**
 * Item provider for a dynamic without media: the adapter binds its text and the shared fields.
 */
class DynamicTextItemProvider : BaseDynamicProvider() {
    override fun layout(): Int = R.layout.item_dynamic_type_text

    override fun viewType(): Int = 0
}
