/*
 * Abstracts drawing onto an Android Canvas and reports the outcome as a DrawResult.
 */
package unnamed

import android.graphics.Canvas

interface CanvasPainter {
    fun draw(canvas: Canvas): DrawResult
}
