/*
 * Small extension helpers used by the reward pages. They build and fill intents, read fragment
 * arguments lazily, attach adapters and refresh listeners, and switch a LoadService to its empty
 * or error state. ExchangeDialogs asks for confirmation before a reward is exchanged.
 */
package com.altavan.mall.util

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.mall.R
import com.altavan.mall.model.rep.RepReward
import com.kingja.loadsir.core.LoadService
import unnamed.attachAdapter
import unnamed.onRefresh
import unnamed.putExtraValue

/**
 * The reward pages' helpers.
 */
typealias DialogHelper = unnamed.DialogHelper

/**
 * Returns a new empty Intent; the fragment is not read.
 */
fun Fragment.intentOf(): Intent = Intent()

/**
 * Puts each pair through putExtraValue in the order given and returns the same Intent, so calls
 * can be chained.
 */
fun Intent.fillExtras(vararg pairs: Pair<String, Any?>): Intent = apply { pairs.forEach { putExtraValue(it.first, it.second) } }

/** An int argument of the fragment, or the default. */
fun Fragment.intentExtra(key: String, default: Int): Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) { arguments?.getInt(key, default) ?: default }

fun SwipeRefreshLayout.setOnRefresh(onRefresh: () -> Unit) = onRefresh(onRefresh)

/**
 * Returns the adapter that was passed in, typed as given, so callers keep the concrete adapter.
 */
fun <A : RecyclerView.Adapter<*>> RecyclerView.setup(adapter: A): A = attachAdapter(adapter)

/**
 * The callback class is the receiver inside with, so showCallback gets EmptyCallback.
 */
fun LoadService<*>.showEmpty() = with(unnamed.EmptyCallback::class.java) { showCallback(this) }

fun LoadService<*>.showError(message: String?) = with(unnamed.ErrorCallback::class.java) { showCallback(this) }

object ExchangeDialogs {
    /** Asks before a reward is exchanged; onExchange gets it when the user agrees. */
    fun showExchangeDialog(context: Context, manager: FragmentManager, reward: RepReward, onExchange: (RepReward) -> Unit) {
        // Only the positive button calls onExchange. Cancel just closes the dialog.
        AlertDialog.Builder(context)
            .setTitle(reward.name)
            .setPositiveButton(R.string.mall_text_52) { _, _ -> onExchange(reward) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
