/*
 * Shows one of three child list fragments inside content_layout and switches between them with
 * three tappable text views. All three children are built for the same type argument and differ
 * only by their position (0, 1, 2). Initially position 0 is shown; each tap updates selectedIndex,
 * shows the matching child with FragmentUtils.showHide and refreshes the activated state of the
 * three views.
 */
package com.altavan.mall.ui.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.FragmentUtils
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.mall.R
import com.altavan.mall.viewmodel.CoinDetailViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CoinDetailTypeFragment : Hilt_CoinDetailTypeFragment(R.layout.fragment_coin_type_detail) {

    companion object {
        /**
         * Pass the type here; without arguments typeArgument falls back to 0.
         */
        fun newInstance(type: Int) = CoinDetailTypeFragment().apply {
            arguments = bundleOf(
                "type" to type,
            )
        }
    }

    // Falls back to 0 when no arguments or no "type" entry were supplied
    private val typeArgument: Int by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getInt("type", 0) ?: 0
    }

    override val viewModel: CoinDetailViewModel by viewModels()

    private val type: Int get() = typeArgument
    private var selectedIndex = 0

    /**
     * Built lazily once, so each list fragment instance is reused across tab switches; list
     * position must match the selectedIndex used by each click listener.
     */
    private val fragmentList: List<CoinDetailListFragment> by lazy {
        listOf(
            CoinDetailListFragment.newInstance(type, 0),
            CoinDetailListFragment.newInstance(type, 1),
            CoinDetailListFragment.newInstance(type, 2),
        )
    }

    private val fragments: List<CoinDetailListFragment> get() = fragmentList

    private lateinit var type_all: AlphaTextView
    private lateinit var type_in: AlphaTextView
    private lateinit var type_out: AlphaTextView

    override fun onRefresh() {}

    override fun onLazyLoad() {}

    override fun initViews() {
        // The last argument shows child 0 and hides the others, matching selectedIndex's starting
        // value 0.
        FragmentUtils.add(childFragmentManager, fragments, R.id.content_layout, 0)
        updateTypeSelection()
    }

    override fun getName(): String {
        return ""
    }

    override fun bindViews() {
        type_in = requireView().findViewById(R.id.type_in)
        type_all = requireView().findViewById(R.id.type_all)
        type_out = requireView().findViewById(R.id.type_out)
        type_all.setOnClickListener {
            // Tapping the already selected view does nothing, avoiding a redundant show/hide.
            if (selectedIndex == 0) {
                return@setOnClickListener
            }
            selectedIndex = 0
            FragmentUtils.showHide(0, fragments)
            updateTypeSelection()
        }
        type_in.setOnClickListener {
            if (selectedIndex == 1) {
                return@setOnClickListener
            }
            selectedIndex = 1
            FragmentUtils.showHide(1, fragments)
            updateTypeSelection()
        }
        type_out.setOnClickListener {
            if (selectedIndex == 2) {
                return@setOnClickListener
            }
            selectedIndex = 2
            FragmentUtils.showHide(2, fragments)
            updateTypeSelection()
        }
    }

    /**
     * Reads the lateinit views, so bindViews must run before initViews or this throws
     * UninitializedPropertyAccessException.
     */
    private fun updateTypeSelection() {
        type_all.isActivated = selectedIndex == 0
        type_in.isActivated = selectedIndex == 1
        type_out.isActivated = selectedIndex == 2
    }

}
