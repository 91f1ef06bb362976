/*
 * Builds one row per attribute from the SKUs given to setData and keeps the value chosen for each
 * attribute in selected. A tap goes through select, which restyles that row, looks for the SKU
 * matching the whole selection and reports it to the callback from setSelectBack.
 */
package com.altavan.mall.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.altavan.mall.model.rep.RepMallGoodsAttr

/**
 * The specification picker: a row of values for each attribute of the product's SKUs. When every
 * attribute has a value, the matching SKU (or none) is handed back.
 */
class GoodsAttrView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var skus: List<RepMallGoodsAttr> = emptyList()
    private val selected = linkedMapOf<String, String>()
    private var selectBack: ((Map<String, String>, RepMallGoodsAttr?) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setData(list: List<RepMallGoodsAttr>?) {
        skus = list.orEmpty()
        // A new list drops the old selection without calling back.
        selected.clear()
        removeAllViews()
        val keys = linkedMapOf<String, MutableSet<String>>()
        // Values are grouped by key in order of first appearance, and repeated values collapse.
        // SKUs with a null attrList add nothing.
        skus.forEach { sku -> sku.attrList?.forEach { keys.getOrPut(it.key) { linkedSetOf() } += it.value } }
        keys.forEach { (key, values) ->
            addView(TextView(context).apply { text = key })
            val row = LinearLayout(context)
            values.forEach { value ->
                row.addView(TextView(context).apply {
                    text = value
                    tag = key
                    setPadding(16, 8, 16, 8)
                    setOnClickListener { select(key, value, row) }
                })
            }
            addView(row)
        }
    }

    fun setSelectBack(callback: (Map<String, String>, RepMallGoodsAttr?) -> Unit) {
        selectBack = callback
    }

    private fun select(key: String, value: String, row: LinearLayout) {
        // Tapping the chosen value again deselects it.
        if (selected[key] == value) selected.remove(key) else selected[key] = value
        // Only the tapped row is restyled, so other attributes keep their state.
        for (i in 0 until row.childCount) {
            val option = row.getChildAt(i) as TextView
            option.isSelected = selected[key] == option.text.toString()
        }
        val sku = skus.firstOrNull { sku ->
            val attrs = sku.attrList.orEmpty()
            // A SKU matches only if the selection has exactly its attributes with equal values.
            // For example, a SKU with color=red and size=M does not match {color=red}, because the
            // sizes 2 and 1 differ. A SKU with no attributes never matches.
            attrs.isNotEmpty() && attrs.size == selected.size && attrs.all { selected[it.key] == it.value }
        }
        // The callback receives the live selected map itself, which later taps change.
        selectBack?.invoke(selected, sku)
    }
}
