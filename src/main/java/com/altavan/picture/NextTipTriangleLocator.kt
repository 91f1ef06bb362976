/*
 * Looks up the triangle child of the given view, or null if absent.
 */
package com.altavan.picture

import android.view.View

val NextTipTriangleLocator: (View) -> View? = {
    it.findViewById<View>(R.id.triangle)
}
