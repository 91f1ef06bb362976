/*
 * A full-size frame holding three children, each inflated on first use and added gone; show makes
 * exactly one of them visible. Because show touches all three, its first call inflates them all.
 */
package com.altavan.community.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * What a list shows while it has no rows: a loading view first, then the empty or the error view.
 * Subclasses name the three layouts.
 */
abstract class EmptyPlaceholderView(context: Context) : FrameLayout(context) {

    abstract fun getEmptyLayoutId(): Int

    abstract fun getEmptyProgressLayoutId(): Int

    abstract fun getErrorLayoutId(): Int

    val progressView: View by lazy { inflateChild(getEmptyProgressLayoutId()) }

    val emptyView: View by lazy { inflateChild(getEmptyLayoutId()) }

    val errorView: View by lazy { inflateChild(getErrorLayoutId()) }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Posted so it runs after the current work; if a caller has already shown one view by
        // then, that choice stands, otherwise loading is shown.
        post { if (listOf(progressView, emptyView, errorView).none { it.visibility == View.VISIBLE }) showLoading() }
    }

    private fun inflateChild(layoutId: Int): View =
        LayoutInflater.from(context).inflate(layoutId, this, false).also {
            it.visibility = View.GONE
            addView(it)
        }

    private fun show(view: View) {
        for (child in listOf(progressView, emptyView, errorView)) {
            child.visibility = if (child === view) View.VISIBLE else View.GONE
        }
    }

    fun showLoading() = show(progressView)

    fun showEmpty() = show(emptyView)

    fun showError() = show(errorView)
}
