/*
 * A bottom-anchored, full-width dialog with three choices. Every tap first dismisses the dialog,
 * then tells the listener. The feed item and its row position are fixed at construction.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.altavan.community.R
import com.altavan.community.bean.DynamicBean

/**
 * The feed row's "no interest" menu, from the bottom: not interested in this dynamic, not in its
 * author, or cancel.
 */
class MoreActionDialog(
    context: Context?,
    private val listener: ActionListener,
    private val bean: DynamicBean?,
    private val position: Int
) : Dialog(context!!) {

    interface ActionListener {
        fun onCancel()

        fun onNotInterested(data: DynamicBean?, position: Int)

        fun onUnfollowAuthor(bean: DynamicBean?)
    }

    init {
        setContentView(R.layout.dialog_more_action)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only this choice passes the row position; unfollowing gets just the item.
        findViewById<TextView>(R.id.tv_not_interested).setOnClickListener {
            dismiss()
            listener.onNotInterested(bean, position)
        }
        findViewById<TextView>(R.id.tv_unfollow_author).setOnClickListener {
            dismiss()
            listener.onUnfollowAuthor(bean)
        }
        // Cancel also dismisses before calling back, as the other choices do.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }
}
