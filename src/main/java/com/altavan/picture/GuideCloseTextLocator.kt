/*
 * Looks up the close_text child of the given view, or null if absent.
 */
package com.altavan.picture

import android.view.View

val GuideCloseTextLocator: (View) -> View? = {
    it.findViewById<View>(R.id.close_text)
}
