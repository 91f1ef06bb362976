/*
 * Shows the user's own labels as tags, plus a trailing input for adding a new one while fewer than
 * five labels exist. A new label is submitted by confirming the input from the keyboard and goes
 * to the dialog's view model. Removing labels is handled by the dialog's tag click listener. The
 * model's result decides whether an error toast appears.
 */
package com.altavan.community.ui.dialog

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.altavan.commlib.widget.flowlayout.FlowLayout
import com.altavan.commlib.widget.flowlayout.TagAdapter
import com.altavan.community.R
import com.altavan.community.bean.Label

class UserLabelAdapter(private val labelDialog: DynamicLabelDialog, list: List<Label>) : TagAdapter<Label>(list) {
    // A null item stands for the input used to add a new label
    override fun getView(parent: FlowLayout, position: Int, t: Label?): View {
        if (t == null) {
            val addItemView =
                LayoutInflater.from(labelDialog.requireContext()).inflate(R.layout.item_add_label, parent, false) as View
            val labelInput: EditText = addItemView.findViewById(R.id.label_text)
            labelInput.setOnEditorActionListener { v, actionId, event ->
                onEditorAction(
                    labelInput,
                    labelDialog,
                    v,
                    actionId,
                    event
                )
            }
            return addItemView
        } else {
            val view = LayoutInflater.from(labelDialog.requireContext()).inflate(R.layout.item_custom_label, parent, false)
            val textView = view.findViewById<TextView>(R.id.label_text)
            textView.text = t.text
            return view
        }
    }

    // One extra slot for the add-label input while fewer than 5 items exist
    override fun getCount(): Int {
        return if (super.getCount() < 5) {
            // For example, 3 labels give a count of 4, the last position being the input; at 5
            // labels the count stays 5 and the input is no longer offered.
            super.getCount() + 1
        } else super.getCount()
    }

    companion object {
        private fun onEditorAction(
            labelInput: EditText,
            labelDialog: DynamicLabelDialog,
            v: TextView?,
            actionId: Int,
            event: KeyEvent?
        ): Boolean {
            // IME actions arrive with no key event, while hardware keys arrive as events; only
            // key-down counts, so one press is handled once rather than on both down and up.
            val enterIme = event == null && (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
            val enterKey = event != null && DynamicLabelDialog.isConfirmKey(event.keyCode) && event.action == KeyEvent.ACTION_DOWN

            if (enterIme || enterKey) {
                // If the trimmed text is empty, only a toast is shown; otherwise the trimmed text
                // is submitted, and a null or false result from the model shows a different toast.
                // The input is not cleared in either case.
                if (labelInput.getText().toString().trim().isEmpty()) {
                    ToastUtils.showLong(R.string.s_190)
                } else {
                    val res = labelDialog.getViewModel()?.addUserLabel(labelInput.getText().toString().trim())
                    if (res == null || !res) {
                        ToastUtils.showLong(R.string.s_187)
                    }
                }
                // Every confirm case returns true, rejected ones included, so the editor takes no
                // default action; any other key or action returns false.
                return true
            }

            return false
        }
    }
}
