/*
 * Builds the tag views for the chosen-label flow layout, with a title view for the title item and
 * a text view showing each label's text for every other item. Its list is the activity's
 * selectedLabels, which the activity refreshes with notifyDataChanged.
 */
package com.altavan.community.ui.create

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.altavan.commlib.widget.flowlayout.FlowLayout
import com.altavan.commlib.widget.flowlayout.TagAdapter
import com.altavan.community.R
import unnamed.LabelItem

class LabelFlowAdapter(
    private val activity: DynamicCreateActivity, list: List<LabelItem>
) : TagAdapter<LabelItem>(list) {
    override fun getView(parent: FlowLayout, position: Int, t: LabelItem): View? {
        // The title item has no label text to show.
        if (t.isTitle) {
            return LayoutInflater.from(activity).inflate(
                R.layout.item_dynamic_create_label_title, parent, false
            )
        }
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.item_select_label, parent, false)
        val text = view.findViewById<TextView>(R.id.label_text)
        text.text = t.label.text
        return view
    }

}
