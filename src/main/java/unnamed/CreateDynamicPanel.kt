/*
 * Shows a full-width dialog anchored to the bottom of the screen with three text buttons. Create
 * opens the new-dynamic screen, drafts opens the draft list in the activity behind the context,
 * and cancel only closes the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.altavan.community.R
import com.altavan.community.ui.create.DynamicCreateActivity
import com.altavan.community.ui.draft.DynamicDraftActivity
import com.blankj.utilcode.util.ActivityUtils

/**
 * The find tab's create panel, from the bottom: post a new dynamic, or open the drafts.
 */
object CreateDynamicPanel {
    @JvmStatic
    fun show(context: Context) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_create_dynamic_panel)
        dialog.window?.setGravity(Gravity.BOTTOM)
        // Applied after setContentView, so the window spans the screen width and sits at the
        // bottom, as tall as its content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<TextView>(R.id.tv_create_dynamic).setOnClickListener {
            dialog.dismiss()
            DynamicCreateActivity.launchCreate(context)
        }
        dialog.findViewById<TextView>(R.id.tv_dynamic_draft).setOnClickListener {
            dialog.dismiss()
            // The dialog is closed first; if the context leads to no activity, the drafts screen
            // does not open.
            DynamicDraftActivity.start(ActivityUtils.getActivityByContext(context) ?: return@setOnClickListener)
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
