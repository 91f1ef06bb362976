/*
 * Shows the screen after a successful payment and fills two lists of recommended goods. The
 * PayResult given to start is read lazily from the launching Intent and bound into the
 * data-binding layout along with a ClickHandler. The view model's recommendList feeds
 * bindRecommendData, which switches the load state and shows or hides the picked and liked groups.
 * initView must fill the lateinit view fields before bindRecommendData runs. Tapping a goods item,
 * or going home, opens another screen and then finishes this one.
 */
package com.altavan.mall.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.altavan.mall.R
import com.altavan.mall.databinding.ActivityPaySuccessBinding
import com.altavan.mall.model.PayResult
import com.altavan.mall.model.RecommendGoodsModel
import com.altavan.mall.ui.adapter.LikeGoodsAdapter
import com.altavan.mall.ui.adapter.PickedGoodsAdapter
import com.altavan.mall.viewmodel.PaySuccessViewModel
import com.altavan.mall.viewmodel.UserAccountViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import javax.inject.Inject
import unnamed.AppNavigator
import unnamed.LoadResult
import unnamed.attachAdapter
import unnamed.intentOf
import unnamed.navigate
import unnamed.prepare
import unnamed.putValue
import unnamed.setupAdapter
import unnamed.showEmpty
import unnamed.showError

@AndroidEntryPoint
class PaySuccessActivity : Hilt_PaySuccessActivity<ActivityPaySuccessBinding, PaySuccessViewModel>(R.layout.activity_pay_success) {
    override val viewModel: PaySuccessViewModel by viewModels()

    @Inject
    lateinit var startModuleActivityManager: AppNavigator

    @Inject
    lateinit var userAccountViewModel: UserAccountViewModel

    /**
     * Fills the lateinit view fields that bindRecommendData later reads, and creates both lazy
     * adapters on first use.
     */
    override fun initView() {
        pickedGoodsGroup = findViewById(R.id.picked_goods_group)
        likeGoodsGroup = findViewById(R.id.like_goods_group)
        pickedGoodsList = findViewById(R.id.picked_goods_list)
        likeGoodsList = findViewById(R.id.like_goods_list)
        contentLayout = findViewById(R.id.content_layout)

        pickedGoodsList.setupAdapter(pickedGoodsAdapter)
        likeGoodsList.attachAdapter(likeGoodsAdapter, false)

        // bindRecommendData calls loadService with safe calls, so its empty, success and error
        // states are dropped while loadService is null.
        initLoadService(contentLayout)
    }

    override fun initParams() {
        binding {
            lifecycleOwner = this@PaySuccessActivity
            viewModel = this@PaySuccessActivity.viewModel
            clickHandler = ClickHandler()
            // Reading payResult here is the first access, so this is where the Intent extra is
            // actually read.
            payResult = this@PaySuccessActivity.payResult
        }
    }

    override fun initViewModel() {
        userAccountViewModel.loadUserInfo(true)
        // Every emission goes to bindRecommendData, both success and failure.
        viewModel.recommendList.observe(this) { bindRecommendData(it) }
    }

    override fun initData() {
        viewModel.getRecommendGoodsList()
    }

    private lateinit var pickedGoodsGroup: Group
    private lateinit var likeGoodsGroup: Group
    private lateinit var pickedGoodsList: RecyclerView
    private lateinit var likeGoodsList: RecyclerView
    private lateinit var contentLayout: ConstraintLayout

    private val pickedGoodsAdapter: PickedGoodsAdapter by lazy {
        PickedGoodsAdapter().apply {
            // A position with no item gives null and the tap is ignored; otherwise the detail
            // screen opens and this one finishes, so going back skips the payment result.
            setOnItemClickListener { _, _, position ->
                getItem(position)?.run {
                    GoodsDetailActivity.start(this, this@PaySuccessActivity)
                    finish()
                }
            }
        }
    }

    private val likeGoodsAdapter: LikeGoodsAdapter by lazy {
        LikeGoodsAdapter().apply {
            setOnItemClickListener { _, _, position ->
                getItem(position)?.run {
                    GoodsDetailActivity.start(this, this@PaySuccessActivity)
                    finish()
                }
            }
        }
    }

    /**
     * The key must match the one start writes with putValue, or the lookup finds nothing.
     */
    private val payResult: PayResult by extraNotNull("EXTRA_PAY_RESULT")

    inner class ClickHandler {
        fun openOrderDetail() {
            OrderDetailActivity.start(this@PaySuccessActivity, this@PaySuccessActivity.payResult.orderNo)
        }
        // Passes 3 through to openMain unchanged.
        fun goHome() {
            startModuleActivityManager.openMain(this@PaySuccessActivity, 3)

            // 关闭当前的支付成功页
            finish()
        }
    }

    companion object {
        /**
         * The only place in this class that writes the extra read by payResult.
         */
        fun start(activity: Activity, result: PayResult) {
            val intent = Intent(activity, PaySuccessActivity::class.java).prepare()
            intent.putValue("EXTRA_PAY_RESULT", result)
            intent.navigate(activity)
        }
    }

    // 按声明的类型从 Intent 中读取不可为空的 extra
    private inline fun <reified T : Any> Activity.extraNotNull(key: String): Lazy<T> =
        lazy(LazyThreadSafetyMode.NONE) {
            // The lazy uses LazyThreadSafetyMode.NONE, so it has no locking and the value should
            // be read from one thread only.
            val intent = intentOf(this)
            val type = T::class.java
            // Branches are tried in order and the first assignable type wins. Bundle implements
            // Parcelable, so its branch must come before Parcelable. A String is both a
            // CharSequence and Serializable, and is read with getCharSequenceExtra. Any type that
            // fits no branch throws IllegalArgumentException.
            when {
                Bundle::class.java.isAssignableFrom(type) -> intent.getBundleExtra(key) as T
                CharSequence::class.java.isAssignableFrom(type) -> intent.getCharSequenceExtra(key) as T
                Parcelable::class.java.isAssignableFrom(type) -> intent.getParcelableExtra<Parcelable>(key) as T
                Serializable::class.java.isAssignableFrom(type) -> intent.getSerializableExtra(key) as T
                BooleanArray::class.java.isAssignableFrom(type) -> intent.getBooleanArrayExtra(key) as T
                ByteArray::class.java.isAssignableFrom(type) -> intent.getByteArrayExtra(key) as T
                CharArray::class.java.isAssignableFrom(type) -> intent.getCharArrayExtra(key) as T
                DoubleArray::class.java.isAssignableFrom(type) -> intent.getDoubleArrayExtra(key) as T
                FloatArray::class.java.isAssignableFrom(type) -> intent.getFloatArrayExtra(key) as T
                IntArray::class.java.isAssignableFrom(type) -> intent.getIntArrayExtra(key) as T
                LongArray::class.java.isAssignableFrom(type) -> intent.getLongArrayExtra(key) as T
                ShortArray::class.java.isAssignableFrom(type) -> intent.getShortArrayExtra(key) as T
                else -> throw IllegalArgumentException("Illegal value type $type for key \"$key\"")
            }
        }


    /**
     * A failure shows the error with its message. A success shows the empty state when both lists
     * are null or empty, including when data itself is null. Otherwise each group is shown only if
     * its list has items. For example, two recommended items and an empty like list show the
     * picked group, hide the like group, and give the like adapter an empty list.
     */
    private fun bindRecommendData(dt: LoadResult<*>) {
        if (dt.isSuccess) {
            val data = dt.data as RecommendGoodsModel?
            if (data?.likeListData.isNullOrEmpty() && data?.recommendListData.isNullOrEmpty()) {
                loadService?.showEmpty()
                return
            }
            loadService?.showSuccess()
            pickedGoodsGroup.isVisible = !data?.recommendListData.isNullOrEmpty()
            likeGoodsGroup.isVisible = !data?.likeListData.isNullOrEmpty()
            // The adapters get new mutable copies, not the model's own lists.
            pickedGoodsAdapter.setNewData(data?.recommendListData?.toMutableList())
            likeGoodsAdapter.setNewData(data?.likeListData?.toMutableList())
        } else {
            loadService?.showError(dt.message)
        }
    }
}
