package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A spinner over the screen while a request runs.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}
