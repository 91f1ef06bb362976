package unnamed

import android.app.Dialog
import android.content.Context
import com.altavan.community.R

/**
 * Confirms a "no interest" choice: fewer such dynamics will be shown. It closes itself.
 */
class DislikeSuccessDialog(context: Context?) : Dialog(context!!) {
    init {
        setContentView(R.layout.dialog_dislike_success)
    }

    override fun show() {
        super.show()
        window?.decorView?.postDelayed({ if (isShowing) dismiss() }, 1500)
    }
}
