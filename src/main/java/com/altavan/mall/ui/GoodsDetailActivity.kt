/*
 * Shows one goods item passed in through the intent: a banner of album pictures, a list of detail
 * images, a price view and a title bar that becomes opaque after scrolling. An optional QR code
 * extra changes how the price is shown and is passed on to the pre-order. Tapping buy goes through
 * ClickHandler to the view model, which loads the attributes. The observer on attrsLiveData then
 * opens a bottom dialog where the user picks a SKU and a quantity. Submitting that dialog either
 * sends the user to login or starts PrePaymentDetailActivity.
 */
package com.altavan.mall.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mylhyl.circledialog.params.DialogParams
import com.altavan.commlib.widget.GoodsPriceView
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.mall.R
import com.altavan.mall.databinding.ActivityGoodsDetailBinding
import com.altavan.mall.model.CreatePreOrderParameter
import com.altavan.mall.model.rep.RepMallGoods
import com.altavan.mall.model.rep.RepMallGoodsAttr
import com.altavan.mall.viewmodel.GoodsDetailViewModel
import com.altavan.mall.weight.GoodsAttrView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import javax.inject.Inject
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.ActivityIntents
import unnamed.AppNavigator
import unnamed.DialogHelper
import unnamed.AppDialog
import unnamed.DialogViewHolder
import unnamed.ImageBinder
import unnamed.ImageLoader
import unnamed.ImagePreviewer
import unnamed.LoadResult
import unnamed.LogHelper
import unnamed.UserSession
import unnamed.intent

class GoodsDetailActivity : Hilt_GoodsDetailActivity<ActivityGoodsDetailBinding, GoodsDetailViewModel>(R.layout.activity_goods_detail)  {

    override val viewModel: GoodsDetailViewModel by viewModels()

    /**
     * Reads the extra that start always writes under this same key, so the two key strings must
     * stay identical.
     */
    private val goods: RepMallGoods by intent("EXTRA_GOODS")

    /**
     * Defaults to null when start was called without a QR code, because start writes this extra
     * only for a non-null value.
     */
    private val qrCode: String? by intent<String?>("EXTRA_QR_CODE", null)

    /**
     * Lazy so the adapter is built on first use in initView; each row binds one image URL from
     * detailMobileHtmlList.
     */
    private val mAdapter: BaseQuickAdapter<String, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_goods_detail_image) {
            override fun convert(helper: BaseViewHolder, item: String) {
                ImageBinder.bind(helper, R.id.goods_image, item)
            }
        }.apply {
            // Opens the previewer on the whole detail list, starting at the tapped index i; a null
            // list falls back to an empty one.
            setOnItemClickListener { adapter, view, i ->
                val detailMobileHtmlList = goods.detailMobileHtmlList
                ImagePreviewer.show(this@GoodsDetailActivity, detailMobileHtmlList ?: emptyList(), i, false)
            }
        }
    }

    /**
     * Assigned by findViewById in initView; reading any of these earlier throws because they are
     * lateinit.
     */
    private lateinit var goods_image_list: RecyclerView
    private lateinit var goods_price: GoodsPriceView
    private lateinit var scroll_layout: NestedScrollView
    private lateinit var tv_title: TextView
    private lateinit var title_bar: LinearLayout
    private lateinit var iv_back: AlphaImageButton

    /**
     * Injected navigator, used only to open login when a logged-out user submits the buy dialog.
     */
    @Inject
    lateinit var startModuleActivityManager: AppNavigator

    override fun initParams() {
        binding.apply {
            // Hands the goods and a ClickHandler to the layout binding, which gives the layout
            // access to onBuyClick.
            goods = this@GoodsDetailActivity.goods
            presenter = ClickHandler()
        }
    }

    override fun initView() {
        goods_image_list = findViewById(R.id.goods_image_list)
        goods_price = findViewById(R.id.goods_price)
        scroll_layout = findViewById(R.id.scroll_layout)
        tv_title = findViewById(R.id.tv_title)
        title_bar = findViewById(R.id.title_bar)
        iv_back = findViewById(R.id.iv_back)

        initBanner()
        goods_image_list.adapter = mAdapter
        // Nested scrolling is turned off so the outer NestedScrollView drives scrolling of the
        // whole page.
        goods_image_list.isNestedScrollingEnabled = false
        mAdapter.setNewData(goods.detailMobileHtmlList)
        // With a QR code the gift points are passed as 0 and the default sizes are used; without
        // one, the gift points are shown and the size is converted from 22 mm with 16f.
        if (qrCode != null) {
            goods_price.bindValues(0, 0, goods.price)
        } else {
            goods_price.bindValues(
                goods.giftPoint,
                0,
                goods.price,
                AutoSizeUtils.mm2px(this, 22f),
                16f
            )
        }
        scroll_layout.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            LogHelper.d("scrollX： $scrollX   scrollY：$scrollY   oldScrollX：$oldScrollX   oldScrollY：$oldScrollY")
            val screenWidth = ScreenUtils.getAppScreenWidth()
            // Switch the title bar to its opaque style once the banner has scrolled under it
            if (scrollY >= (screenWidth - title_bar.getBottom())) {
                tv_title.setVisibility(View.VISIBLE)
                iv_back.setImageResource(R.drawable.icon_back_black)
                title_bar.setBackgroundColor(Color.WHITE)
            } else {
                tv_title.setVisibility(View.GONE)
                title_bar.setBackgroundColor(Color.TRANSPARENT)
                iv_back.setImageResource(R.drawable.icon_back_white)
            }
        }
    }

    override fun initViewModel() {
        with(viewModel) {
            // Receives the result of getGoodsAttrs. On success it opens the buy dialog, with null
            // data treated as no attributes; on failure it shows the message in a single-button
            // dialog.
            attrsLiveData.observe(this@GoodsDetailActivity) { dt: LoadResult<List<RepMallGoodsAttr>> ->
                if (dt.isSuccess) {
                    showConvertDialog(dt.data.orEmpty())
                } else {
                    DialogHelper.showMessageDialog(this@GoodsDetailActivity, dt.message, R.string.sure, null)
                }
            }
        }
    }

    override fun initData() {
    }

    private fun initBanner() {
        findViewById<Banner<String, BannerImageAdapter<*>>>(R.id.goods_image_banner)
            .addBannerLifecycleObserver(this)
            .setAdapter(object : BannerImageAdapter<String>(goods.albumPicsList) {
                override fun onBindView(
                    holder: BannerImageHolder,
                    data: String,
                    position: Int,
                    size: Int
                ) {
                    ImageLoader.load(holder.imageView, data)
                }
            }).setOnBannerListener { _: Any?, position: Int ->
                ImagePreviewer.show(this@GoodsDetailActivity, goods.albumPicsList, position, false)
            }
            .setIndicator(CircleIndicator(this))
    }

    inner class ClickHandler {
        fun onBuyClick() {
            // Only starts loading; the dialog appears later, when attrsLiveData emits.
            viewModel.getGoodsAttrs(goods.id)
        }
    }

    /**
     * Builds a dialog anchored at the bottom of the screen at full width. Its quantity, selected
     * SKU and stock live in locals captured by the listeners, so each call starts fresh.
     */
    private fun showConvertDialog(list: List<RepMallGoodsAttr>) {
        val builder = AppDialog.Builder()
        builder
            .configDialog { params: DialogParams ->
                params.gravity = Gravity.BOTTOM
                params.absoluteWidth = ViewGroup.LayoutParams.MATCH_PARENT
                params.width = 1f
            }
            .setBodyView(R.layout.dialog_goods_convert) { holder: DialogViewHolder ->
                var number = 1
                var goodsSkuCode: String? = null
                var stock = goods.stock
                val submitBtn = holder.findViewById<AlphaTextView>(R.id.btn_convert)
                val goodsPriceView = holder.findViewById<GoodsPriceView>(R.id.goods_price)
                val goodsAttr = holder.findViewById<GoodsAttrView>(R.id.goods_attr)
                val goodsImageView = holder.findViewById<AppCompatImageView>(R.id.goods_image)
                goodsAttr.setData(list)
                goodsAttr.setSelectBack { map, detailsBean ->
                    goodsSkuCode = detailsBean?.skuCode
                    // Deselecting sets stock to 1. Worked case: with number 5 and a chosen SKU of
                    // stock 3, number is clamped to 3 and the count text is updated. A stock of 0
                    // skips the clamp.
                    stock = detailsBean?.stock ?: 1
                    if (stock > 0 && number > stock) {
                        number = stock
                        holder.setText(R.id.count_text, number.toString())
                    }
                    detailsBean?.let {
                        ImageLoader.load(goodsImageView, it.pic)
                        // Shows the price of the selected SKU, with the same rule as the page:
                        // gift points are shown only without a QR code.
                        if (qrCode == null) {
                            goodsPriceView.bindValues(
                                it.giftPoint,
                                0,
                                it.price,
                                AutoSizeUtils.mm2px(
                                    goodsPriceView.context,
                                    22f
                                ),
                                16f
                            )
                        } else {
                            goodsPriceView.bindValues(
                                0,
                                0,
                                it.price,
                                AutoSizeUtils.mm2px(
                                    goodsPriceView.context,
                                    22f
                                ),
                                16f
                            )
                        }
                    }
                    submitBtn.apply {
                        // Enabled only while a SKU is selected and it has stock; the label is one
                        // of two strings chosen by stock.
                        isEnabled = detailsBean != null && stock > 0
                        if (stock <= 0) {
                            setText(R.string.mall_text_113)
                        } else {
                            setText(R.string.mall_text_52)
                        }
                    }
                }
                // Initial button state before any selection, derived from the attribute list and
                // the goods' stock.
                submitBtn.apply {
                    isEnabled = list?.isNotEmpty() ?: false || stock > 0
                    if (stock <= 0) {
                        setText(R.string.mall_text_113)
                    } else {
                        setText(R.string.mall_text_52)
                    }
                }
                holder.findViewById<View>(R.id.reduce_count).setOnClickListener {
                    // The quantity never goes below 1.
                    if (number <= 1) return@setOnClickListener
                    holder.setText(R.id.count_text, (--number).toString())
                }
                holder.findViewById<View>(R.id.add_count).setOnClickListener {
                    // Example: with stock 3 and number 3, the next tap would give 4, which is
                    // above 3, so a toast is shown and the number stays at 3.
                    if ((number + 1) > stock) {
                        ToastUtils.showLong(R.string.mall_text_164)
                        return@setOnClickListener
                    }
                    holder.setText(R.id.count_text, (++number).toString())
                }
                // Until a SKU is picked, the dialog shows the goods' own price under the same QR
                // code rule.
                if (qrCode == null) {
                    goodsPriceView.bindValues(
                        goods.giftPoint,
                        0,
                        goods.price,
                        AutoSizeUtils.mm2px(
                            this@GoodsDetailActivity,
                            22f
                        ),
                        16f
                    )
                } else {
                    goodsPriceView.bindValues(
                        0,
                        0,
                        goods.price,
                        AutoSizeUtils.mm2px(
                            goodsPriceView.context,
                            22f
                        ),
                        16f
                    )
                }

                ImageLoader.load(goodsImageView, goods.pic)
                holder.setText(R.id.goods_remark, goods.subTitle)
                submitBtn.setOnClickListener {
                    // A logged-out user is sent to login and the dialog stays open.
                    if (!UserSession.isLoggedIn()) {
                        startModuleActivityManager.openLoginFromActivity(
                            this@GoodsDetailActivity, "商品购买"
                        )
                        return@setOnClickListener
                    }
                    // When attributes exist, a SKU must be chosen before ordering; with an empty
                    // list, goodsSkuCode may stay null.
                    if (list?.isNotEmpty() ?: false && goodsSkuCode == null) {
                        ToastUtils.showLong(R.string.mall_text_114)
                        return@setOnClickListener
                    }
                    // Starts the pre-order with the goods id, the chosen SKU, the current
                    // quantity, a constant 1 and the QR code, then closes the dialog.
                    PrePaymentDetailActivity.start(
                        this@GoodsDetailActivity,
                        CreatePreOrderParameter(
                            goods.id,
                            goodsSkuCode,
                            number,
                            1,
                            qrCode
                        )
                    )
                    builder.dismiss()
                }
                holder.findViewById<View>(R.id.close_btn).setOnClickListener {
                    builder.dismiss()
                }
            }
        // Re-applies AutoSize density to the activity's resources just before the dialog is shown.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        builder.show(supportFragmentManager)
    }

    companion object {
        /**
         * The goods extra is always written; the QR code is added only when non-null, which leaves
         * the reader's null default in effect.
         */
        fun start(goods: RepMallGoods, activity: Context, qrCode: String? = null) {
            val intent = ActivityIntents.prepare(Intent(activity, GoodsDetailActivity::class.java))
            ActivityIntents.putExtra(intent, "EXTRA_GOODS", goods)
            if (qrCode != null) {
                ActivityIntents.putExtra(intent, "EXTRA_QR_CODE", qrCode)
            }
            ActivityIntents.start(intent, activity)
        }
    }
}
