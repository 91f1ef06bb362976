/*
 * Shows each system label as a text tag and mirrors tag selection into the dialog's view model:
 * selecting a tag adds its label, and deselecting it removes the label everywhere. Both steps run
 * after the base class has handled the change, and nothing happens when the dialog has no model or
 * getItem returns null.
 */
package com.altavan.community.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.altavan.commlib.widget.flowlayout.FlowLayout
import com.altavan.commlib.widget.flowlayout.TagAdapter
import com.altavan.community.R
import com.altavan.community.bean.Label

class SystemLabelAdapter(private val labelDialog: DynamicLabelDialog, list: List<Label>) : TagAdapter<Label>(list) {
    override fun getView(parent: FlowLayout, position: Int, t: Label): View {
        // The tag is inflated with the dialog's context, so the dialog must be attached whenever
        // tags are laid out.
        val inflater = LayoutInflater.from(labelDialog.requireContext()).inflate(R.layout.item_label, parent, false) as TextView
        inflater.text = t.text
        return inflater
    }

    override fun onSelected(position: Int, selectView: View) {
        super.onSelected(position, selectView)
        getItem(position)?.let {
            labelDialog.getViewModel()?.addLabel(
                it
            )
        }
    }

    override fun onUnselected(position: Int, unSelectView: View) {
        super.onUnselected(position, unSelectView)
        getItem(position)?.let {
            labelDialog.getViewModel()?.removeLabelEverywhere(
                it
            )
        }
    }
}
