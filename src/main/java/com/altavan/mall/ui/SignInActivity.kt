/*
 * Drives the daily sign-in screen: a reward list whose progress bars follow the user's current
 * streak, plus rule and all-rewards links bound through the layout. Sign data arrives through the
 * surprised view model's LiveData. The type 1 entry sets the streak and may open a one-time gift
 * dialog, and the type 2 entry fills the list. Claiming a gift goes through the reward view model,
 * and an email-verification error there offers to resend an activation mail through the send-email
 * view model.
 */
package com.altavan.mall.ui

import android.app.Activity
import android.content.Intent
import android.widget.ProgressBar
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.mall.R
import com.altavan.mall.databinding.ActivitySginInBinding
import com.altavan.mall.model.SignChildBean
import com.altavan.mall.model.rep.ApiResponse
import com.altavan.mall.model.rep.RepSignData
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.viewmodel.ResultStateHandler
import com.altavan.mall.viewmodel.RewardViewModel
import com.altavan.mall.viewmodel.SendEmailViewModel
import com.altavan.mall.viewmodel.SurprisedViewModel
import com.altavan.mall.viewmodel.UserAccountViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.ActivityLauncher
import unnamed.AnalyticsTracker
import unnamed.DialogHelper
import unnamed.ImageBinder
import unnamed.LocaleHelper
import unnamed.SpHelper
import unnamed.RecyclerBinder
import unnamed.RewardTipDialogManager
import unnamed.AppNavigator
import unnamed.logVerbose

@AndroidEntryPoint
class SignInActivity : Hilt_SignInActivity(R.layout.activity_sgin_in) {

    private val surprisedViewModel: SurprisedViewModel by viewModels()
    private val rewardViewModel: RewardViewModel by viewModels()
    private val sendEmailViewModel: SendEmailViewModel by viewModels()

    @Inject
    lateinit var startModuleActivityManager: AppNavigator

    @Inject
    lateinit var rewardTipDialogManager: RewardTipDialogManager

    @Inject
    lateinit var userAccountViewModel: UserAccountViewModel

    /**
     * Set as the layout's click handler in bindLayout, so views in the layout call these methods
     * directly.
     */
    inner class SignClickHandler {
        fun onRuleClick() {
            AnalyticsTracker.trackEvent("点击签到规则")
            startModuleActivityManager.openWeb(
                this@SignInActivity,
                SignInNavigator.rulesUrl,
                getString(R.string.mall_text_80),
            )
        }

        fun onAllRewardsClick() {
            AnalyticsTracker.trackEvent("点击连续签到奖励")
            AllRewardActivity.start(this@SignInActivity)
        }
    }

    /**
     * Streak length taken from the type 1 sign entry and read by every row the adapter binds, so
     * rows bound before the first result show zero progress.
     */
    private var signedInDay: Int = 0

    /**
     * Built on first access, from either initRewardList or onSignResult.
     */
    private val mAdapter by lazy {

        object : BaseQuickAdapter<SignChildBean, BaseViewHolder>(R.layout.item_reward) {

            override fun convert(helper: BaseViewHolder, item: SignChildBean) {

                helper.setText(R.id.reward_text, String.format(getString(R.string.mall_text_77), item.everydayCount))

                ImageBinder.loadImage(helper, R.id.reward_img, item.minPic)

                helper.setText(R.id.reward_memo, String.format(getString(R.string.mall_text_78), item.everydayCount))
                // Days still needed for this reward; for example, a 7-day reward at signedInDay 3
                // shows 4.
                helper.setText(
                    R.id.surplus_time,
                    String.format(getString(R.string.mall_text_79), item.everydayCount - signedInDay),
                )

                val bar: ProgressBar = helper.getView(R.id.time_progress)

                // Every bar measures the one shared streak against its own reward's day count, so
                // at streak 3 a 7-day bar is three sevenths full.
                bar.max = item.everydayCount

                bar.progress = signedInDay
            }
        }.apply {

            // getItem may give null, and the let skips the click when the position has no item.
            setOnItemClickListener { _, _, i ->
                getItem(i)?.let { data ->

                    AnalyticsTracker.trackEventWithParam(
                        "点击惊喜礼盒",
                        "类型",
                        String.format(getString(R.string.mall_text_78), data.everydayCount),
                    )

                    RewardDetailActivity.start(
                        this@SignInActivity,
                        data,
                    )
                }
            }
        }
    }

    override fun initRewardList() {

        val mBinding: ActivitySginInBinding = binding

        mBinding.rewardList.apply {
            RecyclerBinder.bindAdapter(this, mAdapter, false)
        }
    }

    override fun getViewModel(): SurprisedViewModel {
        return surprisedViewModel
    }

    /**
     * With this activity as lifecycle owner, LiveData used by the layout updates the views while
     * the activity is active.
     */
    override fun bindLayout() {
        val mBinding: ActivitySginInBinding = binding

        mBinding.lifecycleOwner = this
        mBinding.viewModel = getViewModel()
        mBinding.clickHandler = SignClickHandler()
    }

    override fun observeViewModels() {
        // Each observer follows this activity's lifecycle. The activation result is the follow-up
        // to the resend offered in onRewardResult.
        sendEmailViewModel.activationState.observe(this) { onSendEmailResult(it) }
        rewardViewModel.giftState.observe(this) { onRewardResult(it) }
        getViewModel().signDataLiveData.observe(this) { onSignResult(it) }
    }

    override fun bindRewardCallbacks() {
        // 收到奖励时的回调
        getViewModel().signToday { data ->
            userAccountViewModel.markSignedIn()
            // Runs after the account view model records the sign-in, using the data that signToday
            // hands back.
            rewardTipDialogManager.show(this, 5, data)
        }
    }

    private fun onSendEmailResult(state: ResultState<Any>) {
        ResultStateHandler.handleResult(
            context = this,
            state = state,
            onSuccess = { ToastUtils.showLong(R.string.mall_text_159) },
            onError = { e ->
                DialogHelper.showMessage(this, e.message, R.string.sure, null)
            },
        )
    }

    private fun onRewardResult(state: ResultState<Any>) {
        ResultStateHandler.handleResult(
            context = this,
            state = state,
            onSuccess = { ToastUtils.showLong(R.string.mall_text_107) },
            onError = { e ->

                if (e.errCode == ApiResponse.VERIFY_EMAIL) {
                    // On a verification error, the retry sends an activation mail, and its result
                    // returns through activationState to onSendEmailResult.
                    DialogHelper.showRetryDialog(this) {
                        sendEmailViewModel.sendActivationMail()
                    }
                } else {
                    DialogHelper.showMessage(this, e.message, R.string.sure, null)
                }
            },
        )
    }

    /**
     * Walks the entries in order. The type 1 and type 2 checks are independent, so one entry could
     * reach both branches.
     */
    private fun onSignResult(result: ResultState<List<RepSignData>>) {

        ResultStateHandler.handleResult(this, result, { data ->

            logVerbose("获取到数据")

            data.forEach { sign ->

                // 今日签到的进度
                if (sign.type == 1) {

                    // Stored before any type 2 entry refreshes the list, so rows bound afterwards
                    // use the new streak.
                    signedInDay = sign.signedInDay
                    getViewModel().todaySignLiveData.value = sign

                    sign.exitsSignGift?.let { gift ->
                        if (!SpHelper.getBoolean(String.format("IS_SHOW_REWARD_%s", gift.id), false)) {
                            SpHelper.put(String.format("IS_SHOW_REWARD_%s", gift.id), true)
                            // 签到礼盒的对话框
                            DialogHelper.showRewardDialog(this, supportFragmentManager, gift) { reward ->
                                rewardViewModel.userReceivedGift(this, reward)
                            }
                        }
                    }
                }

                // A new list is made for each entry but used only for type 2. setNewData replaces
                // the adapter's data, so with several type 2 entries the last one wins.
                val list = ArrayList<SignChildBean>()

                if (sign.type == 2) {
                    list.addAll(sign.childList)
                    mAdapter.setNewData(list)
                }
            }
        }, { e ->
            DialogHelper.showMessage(this, e.message, R.string.sure, null)
        })
    }

    companion object SignInNavigator {

        /**
         * Built on each access, so it follows the current language.
         */
        val rulesUrl: String get() = "https://rules.example/web/signinRules.html?language=${LocaleHelper.getLanguage(LocaleHelper.getLocale())}"

        /**
         * Starts this screen for a result with request code 536, after the launcher's intent flags
         * are applied.
         */
        fun launch(activity: Activity) {
            ActivityLauncher.startForResult(ActivityLauncher.withIntentFlags(Intent(activity, SignInActivity::class.java)), activity, 536)
        }
    }
}
