/*
 * Looks up the triangle child of the given view, or null if absent.
 */
package com.altavan.picture

import android.view.View

val GuideTriangleLocator: (View) -> View? = {
    it.findViewById<View>(R.id.triangle)
}
