/*
 * Shows the rewards of one type in a pull-to-refresh list, loaded through RewardViewModel, with
 * empty and error states. A tap on an item's child view opens an exchange dialog that asks the
 * view model to claim the gift. The claim result comes back through giftState: success asks the
 * host AllRewardActivity to refresh its fragments, and an email-verification error offers to
 * resend an activation mail through SendEmailViewModel. createInstance stores the type under the
 * key "type", the same key rewardType reads, and loadData passes it on.
 */
package com.altavan.mall.ui.fragment

import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.altavan.mall.R
import com.altavan.mall.databinding.FragmentAllRewardBinding
import com.altavan.mall.model.rep.ApiResponse
import com.altavan.mall.ui.AllRewardActivity
import com.altavan.mall.ui.OrderDetailActivity
import com.altavan.mall.ui.adapter.rewardAdapter.RewardAdapter
import com.altavan.mall.util.DialogHelper
import com.altavan.mall.util.ExchangeDialogs
import com.altavan.mall.util.fillExtras
import com.altavan.mall.util.intentExtra
import com.altavan.mall.util.intentOf
import com.altavan.mall.util.setOnRefresh
import com.altavan.mall.util.setup
import com.altavan.mall.util.showEmpty
import com.altavan.mall.util.showError
import com.altavan.mall.viewmodel.RewardViewModel
import com.altavan.mall.viewmodel.SendEmailViewModel
import com.altavan.mall.viewmodel.parseState
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AllRewardFragment : Hilt_AllRewardFragment<RewardViewModel, FragmentAllRewardBinding>(R.layout.fragment_all_reward) {

    private val sendEmailViewModel by viewModels<SendEmailViewModel>()
    /**
     * When the extra is absent this is -1, and it is passed to getOrderList unchanged.
     */
    private val rewardType by intentExtra("type", -1)
    private val rewardAdapter by lazy {
        RewardAdapter().apply {
            // The claim result is not handled here; it arrives later in giftState.
            setOnItemChildClickListener { _, _, pos ->
                getItem(pos)?.let { item ->
                    ExchangeDialogs.showExchangeDialog(requireContext(), childFragmentManager, item) { reward ->
                        viewModel.userReceivedGift(requireActivity(), reward)
                    }
                }
            }

            setOnItemClickListener { _, _, pos ->
                getItem(pos)?.run {
                    // Only items whose isExchange equals 1 react to a tap; any other value does
                    // nothing.
                    if (isExchange != 1) return@run
                    // An exchanged item with no order id shows a notice dialog instead of opening
                    // the order page.
                    if (orderId == null) {
                        DialogHelper.showConfirmDialog(
                            this@AllRewardFragment,
                            getString(R.string.mall_text_108),
                            R.string.sure,
                            null,
                        )
                    } else {
                        OrderDetailActivity.start(requireActivity(), orderId)
                    }
                }
            }
        }
    }

    companion object {
        fun createInstance(type: Int): AllRewardFragment {
            return AllRewardFragment().apply {
                // The extras are built on an intent and copied into arguments, which Android keeps
                // when it recreates the fragment.
                val intent = intentOf()
                intent.fillExtras("type" to type)
                arguments = intent.extras
            }
        }
    }

    override val viewModel by viewModels<RewardViewModel>()

    override fun initViews() {
        val recyclerView = binding.rewardList
        // This hands the refresh layout to the base class field.
        mRefreshLayout = binding.refreshLayout
        recyclerView.setup(rewardAdapter)
        binding.refreshLayout.setOnRefresh { loadData() }
    }

    override fun setupBinding() {
        binding.lifecycleOwner = this
    }

    override fun observeData() {

        sendEmailViewModel.activationState.observe(this) {
            parseState(it,
                {
                    ToastUtils.showLong(R.string.mall_text_159)
                },
                { error ->
                    DialogHelper.showConfirmDialog(this, error.message, R.string.sure, null)
                })
        }

        viewModel.orderListState.observe(this) { dt ->
            binding.refreshLayout.isRefreshing = false
            when {
                dt.isSuccess -> {
                    // A null list and an empty list both show the empty state, and the adapter
                    // keeps its previous data.
                    if (dt.data.isNullOrEmpty()) {
                        loadService?.showEmpty()
                    } else {
                        loadService?.showSuccess()
                        // The non-null assertion is safe here because the branch above has already
                        // ruled out null.
                        rewardAdapter.setNewData(dt.data!!)
                    }
                }
                else -> loadService?.showError(dt.message)
            }
        }

        viewModel.giftState.observe(this) {
            parseState(it,
                {
                    ToastUtils.showLong(R.string.mall_text_107)
                    (requireActivity() as AllRewardActivity).refreshFragments()
                },
                { error ->
                    // error code -100: offer to send the activation mail again
                    if (error.errCode == ApiResponse.VERIFY_EMAIL) {
                        DialogHelper.showRetryDialog(this) {
                            // The result of sending the mail is reported through activationState,
                            // observed above.
                            sendEmailViewModel.sendActivationMail()
                        }
                    } else {
                        DialogHelper.showConfirmDialog(this, error.message, R.string.sure, null)
                    }
                })
        }
    }

    override fun loadData() {
        // The refresh callback also calls this, so each pull reloads the whole list for
        // rewardType.
        viewModel.getOrderList(rewardType)
    }

    override val name: String
        get() = ""
}
