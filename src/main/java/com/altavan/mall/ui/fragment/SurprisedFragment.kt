/*
 * Shows a goods screen with two lists, picked and liked, above the user's account info, and routes
 * its buttons. initViews sets up the load-state wrapper, the adapters, the title-bar scroll effect
 * and pull-to-refresh. refreshData and the refresh gesture both ask SurprisedViewModel for goods
 * and UserAccountViewModel for user info. observeData turns each goods result into an empty, error
 * or filled screen, and reloads user info whenever an AccountRefreshEvent arrives on RxBus.
 * ClickActions is bound into the layout and sends logged-out users to login before its gated
 * actions.
 */
package com.altavan.mall.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.graphics.toColorInt
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.altavan.mall.R
import com.altavan.mall.databinding.FragmentSurprisedMallBinding
import com.altavan.mall.ui.CoinDetailedHomeActivity
import com.altavan.mall.ui.GoodsDetailActivity
import com.altavan.mall.ui.SignInActivity
import com.altavan.mall.ui.adapter.LikeGoodsAdapter
import com.altavan.mall.ui.adapter.PickedGoodsAdapter
import com.altavan.mall.ui.dialogFragment.SurprisedTaskDialogFragment
import com.altavan.mall.viewmodel.SurprisedViewModel
import com.altavan.mall.viewmodel.UserAccountViewModel
import com.uber.autodispose.android.lifecycle.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.AccountRefreshEvent
import unnamed.AnalyticsTracker
import unnamed.AppNavigator
import unnamed.EmptyCallback
import unnamed.RxBus
import unnamed.LocaleHelper
import unnamed.UserSession
import unnamed.attachAdapter
import unnamed.bindAdapter
import unnamed.onRefresh
import unnamed.showLoadError

@AndroidEntryPoint
class SurprisedFragment : Hilt_SurprisedFragment<FragmentSurprisedMallBinding, SurprisedViewModel>(R.layout.fragment_surprised_mall) {

    /**
     * Opens the login flow for the gated actions and the web page for the rules.
     */
    @Inject
    lateinit var startModuleActivityManager: AppNavigator
    /**
     * The layout receives this same injected instance, so the reloads triggered here show up in
     * the bound views.
     */
    @Inject
    lateinit var userAccountViewModel: UserAccountViewModel
    /**
     * Built lazily on first use in initViews; a tap opens goods detail for that position and does
     * nothing when getItem returns null.
     */
    private val pickedAdapter by lazy {
        PickedGoodsAdapter().also {
            it.setOnItemClickListener { adapter, view, position ->
                it.getItem(position)?.let { goods ->
                    GoodsDetailActivity.start(goods, requireActivity())
                }
            }
        }
    }
    private val likeAdapter by lazy {
        LikeGoodsAdapter().also {
            it.setOnItemClickListener { adapter, view, position ->
                it.getItem(position)?.let { goods ->
                    GoodsDetailActivity.start(goods, requireActivity())
                }
            }
        }
    }

    /**
     * Fixed name handed back to the base class.
     */
    override fun getName(): String {
        return "主页_惊喜"
    }

    override val viewModel by viewModels<SurprisedViewModel>()

    /**
     * Setting lifecycleOwner lets LiveData read by the layout update its views automatically.
     */
    override fun bindLayout() {
        dataBinding.run {
            lifecycleOwner = this@SurprisedFragment
            surprisedViewModel = viewModel
            userAccountViewModel = this@SurprisedFragment.userAccountViewModel
            clickHandler = ClickActions()
        }
    }

    /**
     * Plain loadUserInfo here, while the refresh gesture and the bus event pass true.
     */
    override fun refreshData() {
        viewModel.getRecommendGoodsList()
        userAccountViewModel.loadUserInfo()
    }

    override fun initViews() {
        // Wraps contentLayout so loadService can later switch between the empty, error and success
        // states in observeData.
        registerLoadService(dataBinding.contentLayout)
        dataBinding.pickedGoodsList.bindAdapter(pickedAdapter)

        dataBinding.likeGoodsList.attachAdapter(likeAdapter, false)
        dataBinding.run {
            // The spinner stops 100 AutoSize mm below the top, converted to pixels for the current
            // screen.
            refreshLayout.setProgressViewEndTarget(
                true, AutoSizeUtils.mm2px(
                    requireContext(), 100f
                ).toInt()
            )
            scrollLayout.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                val scrollDistance = scrollY.toFloat()
                // Any downward scroll makes the title bar opaque; returning to scrollY 0 makes it
                // transparent again.
                if (scrollDistance > 0) titleBar.setBackgroundColor("#585264".toColorInt()) else titleBar.setBackgroundColor(
                    Color.TRANSPARENT
                )
            }
            // The spinner started here is cleared only by the goods observer, not by the user-info
            // load.
            refreshLayout.onRefresh {
                viewModel.getRecommendGoodsList()
                this@SurprisedFragment.userAccountViewModel.loadUserInfo(true)
            }
        }
    }

    override fun observeData() {
        // Every result, success or failure, clears the refresh spinner first.
        viewModel.recommendGoodsLiveData.observe(this) { result -> //取消刷新状态
            dataBinding.refreshLayout.isRefreshing = false
            //如果推荐列表和喜欢列表都为空
            if (result.isSuccess) {
                // The screen counts as empty only when both lists are null or empty; for example,
                // no liked goods and three picked goods still take the success path, with the
                // liked group hidden.
                if (result.data?.likeListData.isNullOrEmpty() && result.data?.recommendListData.isNullOrEmpty()) {
                    // The empty state is posted to run later rather than shown immediately.
                    dataBinding.refreshLayout.post(Runnable {
                        loadService?.showCallback(
                            EmptyCallback::class.java
                        )
                    })
                    // Returning here skips showSuccess and the adapter updates, so the adapters
                    // keep whatever data they held before.
                    return@observe
                }
                loadService?.showSuccess()
                //根据返回数据设置分组是否显示
                dataBinding.pickedGoodsGroup.visibility = if (result.data?.recommendListData.isNullOrEmpty()) View.GONE else View.VISIBLE
                dataBinding.likeGoodsGroup.visibility = if (result.data?.likeListData.isNullOrEmpty()) View.GONE else View.VISIBLE
                //设置数据到列表
                pickedAdapter.setNewData(result.data?.recommendListData?.toMutableList())
                likeAdapter.setNewData(result.data?.likeListData?.toMutableList())
            } else {
                //为空判断
                if (pickedAdapter.data.isNullOrEmpty() && likeAdapter.data.isNullOrEmpty()) {
                    loadService?.run { showLoadError(result.message) }
                }
            }
        }
        // The subscription lives until ON_DESTROY; errors go to the empty second lambda and are
        // ignored there.
        RxBus.getDefault().toFlowable(AccountRefreshEvent::class.java)
            .observeOn(
                AndroidSchedulers.mainThread()
            ).autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({
                //重新加载用户账户信息
                userAccountViewModel.loadUserInfo(true)
            }) {
            }
    }

    /**
     * Logs a screen view with a fixed class and name on every resume, not just the first.
     */
    override fun onResume() {
        super.onResume()
        // 记录页面浏览
        Firebase.analytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_CLASS, "NewSurprisedFragment")
                putString(FirebaseAnalytics.Param.SCREEN_NAME, "惊喜首页")
            })
    }

    /**
     * 点击事件处理类
     *
     *
     * 用于处理 Surprised 页面的交互逻辑
     */
    inner class ClickActions {
        /**
         * 点击金币详情
         *
         *
         * 根据用户登录状态决定跳转到金币详情页面或登录页
         */
        fun onCoinDetailClick() {
            // Each gated action passes its own source label to the login flow.
            if (!UserSession.isLoggedIn()) {
                startModuleActivityManager.openLoginFromActivity(requireActivity(), "AK币点击")
            } else {
                CoinDetailedHomeActivity.start(requireActivity(), 0)
            }

        }

        /**
         * 点击金币规则
         */
        fun onCoinRulesClick() {
            AnalyticsTracker.trackEvent("进入金币攻略页面")
            // The page title comes from a string resource, and the URL is rebuilt on every call.
            startModuleActivityManager.openWeb(
                requireActivity(),
                rulesUrl,
                getString(R.string.mall_text_60)
            )
        }

        /**
         * 签到
         *
         *
         * 根据用户登录状态决定跳转到签到页面或登录页
         */
        fun onSignInClick() {
            if (!UserSession.isLoggedIn()) {
                startModuleActivityManager.openLoginFromActivity(requireActivity(), "签到")
            } else {
                AnalyticsTracker.trackEvent("点击签到按钮")
                SignInActivity.launch(requireActivity())
            }
        }

        /**
         * 任务
         *
         *
         * 根据用户登录状态决定是否显示任务弹窗
         */
        fun onTaskClick() {
            if (!UserSession.isLoggedIn()) {
                startModuleActivityManager.openLoginFromActivity(requireActivity(), "金币任务")
            } else {
                AnalyticsTracker.trackEvent("点击金币任务")
                // A new dialog is created on each tap and shown through childFragmentManager, so
                // it is tied to this fragment.
                SurprisedTaskDialogFragment().showDialog(childFragmentManager)
            }

        }
    }

    /**
     * rulesUrl is a getter, so each read appends the language current at that moment.
     */
    companion object {
        /**
         * 规则页面地址
         */
        val rulesUrl: String get() = run {
            "https://static.example/web/rulesPage.html?language=" + LocaleHelper.toLanguageParam(
                LocaleHelper.getCurrentLanguage()
            )
        }
    }
}
