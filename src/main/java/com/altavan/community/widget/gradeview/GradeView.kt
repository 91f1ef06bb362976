package com.altavan.community.widget.gradeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.GradeItem
import unnamed.OnGradeClickListener

/**
 * The level bar: one dot per level with its name, filled up to the user's points; the selected
 * level's dot is larger, and a tap on a dot goes to the click listener.
 */
class GradeView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var grades: MutableList<GradeItem> = mutableListOf()
    private var progress = 0
    private var selectId = 0
    private var clickListener: OnGradeClickListener? = null
    // Sizes in dp and sp, so that the labels of nine levels fit side by side on any screen.
    private val dp = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3 * dp }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 11 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
        color = Color.DKGRAY
    }

    fun setGradeList(list: MutableList<GradeItem>) {
        grades = list
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    fun setSelectId(id: Int) {
        selectId = id
        invalidate()
    }

    fun setMClickListener(listener: OnGradeClickListener) {
        clickListener = listener
    }

    private fun dotX(index: Int): Float {
        val step = if (grades.size > 1) (width - 2 * PAD * dp) / (grades.size - 1) else 0f
        return PAD * dp + index * step
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        grades.forEachIndexed { index, grade ->
            val reached = progress >= grade.mustIntegrals
            linePaint.color = if (reached) Color.parseColor("#1897F2") else Color.LTGRAY
            if (index > 0) canvas.drawLine(dotX(index - 1), y, dotX(index), y, linePaint)
            // Page p of the level pages shows level p + 1, so that level's dot is the selected one.
            canvas.drawCircle(dotX(index), y, (if (index == selectId + 1) 8 else 5) * dp, linePaint)
            canvas.drawText(grade.name, dotX(index), y + 24 * dp, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && grades.isNotEmpty()) {
            val index = grades.indices.minByOrNull { Math.abs(dotX(it) - event.x) } ?: return true
            clickListener?.onGradeClick(index, grades[index])
            performClick()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    companion object {
        private const val PAD = 20f
    }
}
