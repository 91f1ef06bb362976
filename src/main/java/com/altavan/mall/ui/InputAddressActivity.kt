/*
 * Collects a delivery address and either hands it back to the calling screen or uses it to claim a
 * gift reward. The companion starters put an optional address and an optional reward into the
 * intent, and initData pre-fills the form from them. The user edits fields bound to
 * viewModel.inputModel, picks a phone code from a bottom dialog built from viewModel.addressBean,
 * and submits through AddressSelectHandler. The submitted address comes back in submitResult; with
 * a reward it goes on to rewardViewModel.userReceivedGift, whose addressOrderState opens the
 * success screen, and otherwise it is returned as the activity result.
 */
package com.altavan.mall.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mylhyl.circledialog.params.DialogParams
import com.altavan.commlib.bean.AddressBean
import com.altavan.commlib.bean.SelectAddress
import com.altavan.mall.R
import com.altavan.mall.databinding.ActvityInputAddressBinding
import com.altavan.mall.holder.InputEditTextHolder
import com.altavan.mall.model.InputAddressModel
import com.altavan.mall.model.PayResult
import com.altavan.mall.model.exception.AppException
import com.altavan.mall.model.rep.ApiResponse
import com.altavan.mall.model.rep.BayOrderResult
import com.altavan.mall.model.rep.OrderAddress
import com.altavan.mall.model.rep.RepReward
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.viewmodel.InputAddressViewModel
import com.altavan.mall.viewmodel.RewardViewModel
import com.altavan.mall.viewmodel.SendEmailViewModel
import com.altavan.mall.viewmodel.parseState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import me.jessyan.autosize.AutoSizeCompat
import unnamed.AddressCache
import unnamed.AppDialog
import unnamed.AppNavigator
import unnamed.DialogViewHolder
import unnamed.DialogHelper
import unnamed.prepare
import unnamed.putExtraValue
import unnamed.setImageUrl
import unnamed.startForResultFrom
import unnamed.startFrom
import unnamed.unsafeLazyArgument

@AndroidEntryPoint
class InputAddressActivity : Hilt_InputAddressActivity<ActvityInputAddressBinding, InputAddressViewModel>(R.layout.actvity_input_address) {
    /**
     * The keys match the extras written by startForResult and startForReward. A non-null reward
     * switches submission into gift-claim mode.
     */
    private val orderAddress by unsafeLazyArgument<OrderAddress>("address_data")
    private val reward by unsafeLazyArgument<RepReward>("reward_data")
    /**
     * Set on every emission of inputModel, including the value LiveData delivers when the observer
     * first attaches.
     */
    var inputChanged = false
    private val rewardViewModel by viewModels<RewardViewModel>()
    private val sendEmailViewModel by viewModels<SendEmailViewModel>()

    @Inject
    lateinit var startModuleActivityManager: AppNavigator

    private lateinit var input_mobile: InputEditTextHolder

    override val viewModel by viewModels<InputAddressViewModel>()
    override fun initView() {
        input_mobile = findViewById(R.id.mobile_input)
        // Tapping the phone field opens the country-code dialog, which only appears once
        // addressBean has a value.
        input_mobile.onClick = { showCountryPicker() }
    }

    override fun initParams() {
        binding.apply {
            lifecycleOwner = this@InputAddressActivity
            viewModel = this@InputAddressActivity.viewModel
            // The layout calls into this handler to open the region selector and to submit the
            // form.
            listener = AddressSelectHandler()
            reward = this@InputAddressActivity.reward
        }
    }

    override fun initViewModel() {
        viewModel.inputModel.observe(this) { onInputModelChanged(it) }
        rewardViewModel.addressOrderState.observe(this) { handleOrderState(it) }
        viewModel.submitResult.observe(this) { handleAddressState(it) }
        sendEmailViewModel.activationState.observe(this) { handleEmailState(it) }
    }

    override fun initData() {
        // The address list is loaded only in reward mode, while fillAddress always runs, even when
        // no address extra was supplied.
        reward?.let { viewModel.loadAddress() }
        viewModel.fillAddress(orderAddress)
    }

    private fun onInputModelChanged(model: InputAddressModel?) {
        inputChanged = true
    }

    private fun handleOrderState(state: ResultState<BayOrderResult>) {
        parseState(
            state,
            { addressOrder: BayOrderResult ->
                PaySuccessActivity.start(this, PayResult(0.0f, 0L, addressOrder.order.orderId, PayResult.GIFT_EXCHANGE))
                // Finishing after the success screen starts keeps Back from returning to the
                // filled-in form. The PayResult carries zero amounts because this is a gift
                // exchange, not a payment.
                finish()
            },
            { e: AppException ->
                when (e.errCode) {
                    // An unverified email gets an activation prompt; the outcome of sending that
                    // mail is reported through handleEmailState.
                    ApiResponse.VERIFY_EMAIL -> DialogHelper.showActivationPrompt(this) { sendEmailViewModel.sendActivationMail() }
                    else -> DialogHelper.showMessage(this, e.message, R.string.sure, null)
                }
            }
        )
    }

    private fun handleAddressState(state: ResultState<OrderAddress>) {
        parseState(
            state,
            { orderAddress: OrderAddress ->
                if (reward != null)
                    // reward is a delegated property, so Kotlin cannot smart-cast it after the
                    // null check, hence the non-null assertion.
                    rewardViewModel.userReceivedGift(orderAddress, reward!!)
                else {
                    val intent = Intent()
                    // The caller of startForResult gets the saved address back under the same
                    // "address_data" key, with request code 108.
                    intent.putExtra("address_data", orderAddress)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            },
            { e: AppException ->
                DialogHelper.showMessage(this@InputAddressActivity, e.message, R.string.sure, null)
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the view model after the framework has handled them.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleEmailState(state: ResultState<Any>) {
        parseState(
            state,
            {
                ToastUtils.showLong(R.string.mall_text_159)
            },
            { e: AppException ->
                DialogHelper.showMessage(this@InputAddressActivity, e.message, R.string.sure, null)
            }
        )
    }

    // Opens the country-code picker once the address list has been loaded.
    private fun showCountryPicker() {
        viewModel.addressBean.value?.let { addressBean ->
            input_mobile.rotateArrow(true)
            AppDialog.Builder().apply {
                configDialog { params -> params.setWindowAttrs() }
                setBodyView(R.layout.dialog_select_country) { body -> setupDialog(addressBean, this, body) }
                setOnDismissListener { input_mobile.rotateArrow(false) }
                // AutoSize's global density is reset from the activity's resources right before
                // show() inflates the dialog body.
                AutoSizeCompat.autoConvertDensityOfGlobal(super@InputAddressActivity.getResources())
                show(supportFragmentManager)
            }
        }
    }

    // Bottom-aligned, full-width dialog.
    private fun DialogParams.setWindowAttrs() {
        gravity = Gravity.BOTTOM
        absoluteWidth = ViewGroup.LayoutParams.MATCH_PARENT
        width = 1.0f
    }

    private fun setupDialog(addressBean: AddressBean, builder: AppDialog.Builder, body: DialogViewHolder) {
        val recyclerView = body.findViewById<RecyclerView>(R.id.country_code_list)
        // A null country list becomes an empty list. It is copied into a mutable list because the
        // adapter requires a MutableList.
        val adapter = Adapter(addressBean.list.orEmpty().toMutableList())
        adapter.setOnItemClickListener { _, _, pos -> onItemClick(builder, adapter, pos) }
        recyclerView.adapter = adapter
    }

    private fun onItemClick(builder: AppDialog.Builder, adapter: Adapter, pos: Int) {
        viewModel.inputModel.apply {
            value = value?.apply {
                // If the tapped position has no item, the code falls back to "1". If inputModel
                // holds no value, nothing is changed, but the dialog is still dismissed.
                // Reassigning value notifies observers such as onInputModelChanged.
                phoneCode = adapter.getItem(pos)?.phone_code ?: "1"
            }
        }
        builder.dismiss()
    }

    private inner class Adapter(data: MutableList<AddressBean>) : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_country_code, data) {
        override fun convert(helper: BaseViewHolder, item: AddressBean) {
            helper.setText(R.id.country_code_text, "+${item.phone_code}")
            helper.setText(R.id.country_text, item.name)
            // The flag image URL is built by putting the country's code into the path, for example
            // code "US" gives ".../CountryFlags/US.png".
            helper.setImageUrl(R.id.country_image, String.format("https://s3.amazonaws.com/assets.example/CountryFlags/%s.png", item.code))
        }
    }

    inner class AddressSelectHandler {
        fun launchAddressSelector(idx: Int) {
            val value = viewModel.inputModel.value
            with(this@InputAddressActivity) {
                // launchAddressSelector is a member extension of the activity, so it needs the
                // activity as its dispatch receiver. A null value is allowed and leaves every
                // SelectAddress field null.
                value.launchAddressSelector(startModuleActivityManager, idx)
            }
        }

        fun refreshViewModel() {
            // The saved address, or an error, arrives through submitResult in handleAddressState.
            viewModel.submit()
        }
    }

    private fun InputAddressModel?.launchAddressSelector(router: AppNavigator, idx: Int) {
        router.openLocationCity(this@InputAddressActivity,
                SelectAddress().apply {
                    this@apply.countryCode = this@launchAddressSelector?.countryCode
                    country = this@launchAddressSelector?.inputCountry
                    phone_code = this@launchAddressSelector?.phoneCode
                    // countryCode and city are assigned first because the cityCode lookup below
                    // reads them back from this SelectAddress. The lookup yields null if the cache
                    // is empty or no country or city name matches.
                    city = this@launchAddressSelector?.inputCity
                    // The picker's city step lists the cities of the state it is handed by code.
                    cityCode = AddressCache.getCachedAddress()?.list?.firstOrNull { it.code == countryCode }?.list?.firstOrNull { it.name == city }?.code
                    area = this@launchAddressSelector?.inputArea

                }, idx)
    }

    companion object {
        /**
         * The address is optional; without one, no extra is written and the form starts empty.
         */
        fun startForResult(activity: Activity, address: OrderAddress?) {
            val intent = Intent(activity, InputAddressActivity::class.java).prepare().apply {
                address?.let {
                    putExtraValue("address_data", it)
                }
            }
            // Request code 108 identifies this screen's result to the caller.
            intent.startForResultFrom(activity, 108)
        }

        /**
         * Reward mode expects no result back; the flow ends on the success screen instead.
         */
        fun startForReward(context: Context, gift: RepReward) {
            Intent(context, InputAddressActivity::class.java).prepare().apply {
                putExtraValue("reward_data", gift)
            }.startFrom(context)
        }

    }
}
