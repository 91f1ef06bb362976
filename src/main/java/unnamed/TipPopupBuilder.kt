package unnamed

import android.app.Activity
import android.content.Context
import android.view.View

/** The picker's guide tips: the same popup as the editor's, under the picker's name. */
class TipPopupBuilder(context: Context, anchor: View) : GuideTipBuilder(context as Activity, anchor)
