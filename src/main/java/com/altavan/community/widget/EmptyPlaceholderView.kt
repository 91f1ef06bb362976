package com.altavan.community.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * What a list shows while it has no rows: a loading view first, then the empty or the error view.
 * Subclasses name the three layouts.
 */
abstract class EmptyPlaceholderView(context: Context) : FrameLayout(context) {

    abstract fun getEmptyLayoutId(): Int

    abstract fun getEmptyProgressLayoutId(): Int

    abstract fun getErrorLayoutId(): Int

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        post { if (childCount == 0) showLoading() }
    }

    private fun show(layoutId: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutId, this, true)
    }

    fun showLoading() = show(getEmptyProgressLayoutId())

    fun showEmpty() = show(getEmptyLayoutId())

    fun showError() = show(getErrorLayoutId())
}
