/*
 * Shows a list of coin entries for one coin type and one selection type, using a quick adapter.
 * newInstance stores both ints as arguments, which are read lazily on first use. loadData and
 * pull-to-refresh call getCoinList with true, while the load-more listener calls it with false.
 * Each coinListLiveData emission goes to refresh together with the adapter, the load service, the
 * list and the refresh layout.
 */
package com.altavan.mall.ui.fragment

import android.graphics.Color
import androidx.fragment.app.viewModels
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.mall.R
import com.altavan.mall.databinding.FragmentCoinDetailBinding
import com.altavan.mall.model.rep.RepCoinDetail
import com.altavan.mall.viewmodel.CoinDetailViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.FragmentIntent
import unnamed.addExtra
import unnamed.newIntent
import unnamed.refresh
import unnamed.setLoadMoreListener
import unnamed.setRefreshListener
import unnamed.setupRecycler

@AndroidEntryPoint
class CoinDetailListFragment : Hilt_CoinDetailListFragment<FragmentCoinDetailBinding, CoinDetailViewModel>(R.layout.fragment_coin_detail){
    companion object ArgsFactory {
        /**
         * Both values become the fragment's arguments, and a missing key reads back as 0.
         */
        fun newInstance(coinType: Int, selectType: Int): CoinDetailListFragment {
            return CoinDetailListFragment().apply {
                val intent = newIntent()
                intent.addExtra("type" to selectType)
                intent.addExtra("coin_type" to coinType)
                arguments = intent.extras
            }
        }
    }

    // Arguments are read from the fragment's arguments wrapped as an intent.
    private val selectType by lazy(LazyThreadSafetyMode.NONE) {
        FragmentIntent.of(this).getIntExtra("type", 0)
    }

    private val coinType by lazy(LazyThreadSafetyMode.NONE) {
        FragmentIntent.of(this).getIntExtra("coin_type", 0)
    }

    override val viewModel: CoinDetailViewModel by viewModels()
    private val adapter by lazy {
        object : BaseQuickAdapter<RepCoinDetail, BaseViewHolder>(R.layout.item_detail) {
            override fun convert(helper: BaseViewHolder, item: RepCoinDetail) {
                try {
                    // The row text comes from a string resource whose name is built from item.id,
                    // so id 7 looks up coin_detail_text_7; if an exception is thrown, the
                    // formatted fallback text with the id is shown instead.
                    val string = resources.getIdentifier(
                        "coin_detail_text_${item.id}",
                        "string",
                        activity?.packageName
                    )
                    helper.setText(R.id.detail_text, string)
                } catch (e: Exception) {
                    helper.setText(R.id.detail_text, String.format(getString(R.string.mall_text_105), item.id) )
                }
                helper.setText(R.id.detail_time, item.dateAdded)
                // Positive amounts get a plus sign and a blue colour, so 5 shows as +5; zero and
                // negative amounts show in black with their own sign.
                if (item.integrals > 0) {
                    helper.setTextColor(R.id.coin_text, Color.parseColor("#1897F2"))
                    helper.setText(R.id.coin_text, "+${item.integrals}")
                } else {
                    helper.setTextColor(R.id.coin_text, Color.parseColor("#000000"))
                    helper.setText(R.id.coin_text, item.integrals.toString())
                }
            }
        }
    }

    override fun initViews() {
        // Registering on the refresh layout gives the retry action a place to call loadData again.
        initLoadService(binding.refreshLayout)
        binding.recyclerView.setupRecycler(adapter).setLoadMoreListener {
            viewModel.getCoinList(false, selectType, coinType)
        }
        binding.refreshLayout.setRefreshListener {
            loadData()
        }
    }

    override fun bindLifecycle() {
        binding.lifecycleOwner = this
    }

    override fun observeData() {
        // The fragment, not its view, is the lifecycle owner here, so the observer lives as long
        // as the fragment.
        viewModel.coinListLiveData.observe(this) {
            it.refresh(
                adapter,
                getLoadService(),
                binding.recyclerView,
                binding.refreshLayout
            )
        }
    }

    override fun loadData() {
        viewModel.getCoinList(true, selectType, coinType)
    }

    override fun getName(): String {
        return "AK币详情"
    }
}
