/*
 * Lists goods for one promoter, with paging and pull-to-refresh. initView stores the promoter id
 * from the intent on GoodsViewModel and registers a load-state service on the refresh layout. It
 * also wires load-more to loadData(false) and both refresh and retry to loadData(true).
 * observeViewModel passes every goodsLiveData result to update, together with the adapter, the
 * load service, the list and the refresh layout. initView must run before any result arrives,
 * because update reads the lateinit loadsir. The adapter has a banner header and opens the goods
 * detail screen when an item is tapped.
 */
package com.altavan.mall.ui

import android.view.LayoutInflater
import androidx.activity.viewModels
import com.kingja.loadsir.core.LoadService
import com.altavan.mall.R
import com.altavan.mall.databinding.ActivityGoodsListBinding
import com.altavan.mall.ui.adapter.GoodsAdapter
import com.altavan.mall.viewmodel.GoodsViewModel
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import dagger.hilt.android.AndroidEntryPoint
import unnamed.LoadingCallback
import unnamed.init
import unnamed.load
import unnamed.loadMore
import unnamed.register
import unnamed.setRefresh
import unnamed.showLoading
import unnamed.update

@AndroidEntryPoint
class ScanGoodsListActivity:Hilt_ScanGoodsListActivity<GoodsViewModel>(R.layout.activity_goods_list) {

    companion object {
        /**
         * The key's value differs from the constant's name, so a launching screen must put the
         * promoter id under "code_key".
         */
        private const val KEY_PROMOTER_ID = "code_key"
    }


    override val viewModel by viewModels<GoodsViewModel>()

    private val adapter by lazy {
        GoodsAdapter().apply {
            val headerView = LayoutInflater.from(this@ScanGoodsListActivity).inflate(R.layout.header_mall, null)
            headerView.findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner).run {
                addBannerLifecycleObserver(this@ScanGoodsListActivity)
                // The banner shows a fixed list of remote image URLs, and each one is loaded into
                // its holder's ImageView.
                setAdapter(object : BannerImageAdapter<String>(
                    listOf(
                        "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1369634064,652964048&fm=26&gp=0.jpg",
                        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01d56b5542d8bc0000019ae98da289.jpg%401280w_1l_2o_100sh.png&refer=http%3A%2F%2Fimg.zcool.cn&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1625127008&t=d77cd3b703c15d9bf4cdd30d6641ad0c",
                        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01e2d558417e53a8012060c8cbbebf.jpg&refer=http%3A%2F%2Fimg.zcool.cn&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1625127008&t=35ceca2ebf8de8a3ccb584d9304c170a"
                    )
                ) {
                    override fun onBindView(
                        holder: BannerImageHolder,
                        data: String,
                        position: Int,
                        size: Int
                    ) {
                        holder.imageView.load(data)
                    }
                }).addBannerLifecycleObserver(this@ScanGoodsListActivity)
                    .setIndicator(CircleIndicator(this@ScanGoodsListActivity))
            }

            // The banner view is inflated without a parent and becomes the adapter's header.
            addHeaderView(headerView)

            setOnItemClickListener { _, _, position ->
                getItem(position)?.let {
                    // The detail screen receives the tapped item's own promoterId, not the id read
                    // from the intent. A null item ignores the tap.
                    GoodsDetailActivity.start(it, this@ScanGoodsListActivity, it.promoterId)
                }
            }
        }
    }

    private lateinit var loadsir: LoadService<Any>

    override fun initView() {
        // A missing extra becomes an empty string, so the ViewModel's promoterId is never null.
        viewModel.promoterId =
            intent.getStringExtra(KEY_PROMOTER_ID) ?: ""

        // The retry lambda can use loadsir because it runs only after register has returned and
        // the property has been assigned.
        loadsir = (binding as ActivityGoodsListBinding).swipeRefresh.register({
            loadsir.showLoading()
            viewModel.loadData(true)
        }, LoadingCallback::class.java)

        (binding as ActivityGoodsListBinding).recyclerView.init(adapter)
            .loadMore {
                // false asks for the next page, while refresh, retry and the first load pass true
                // to start again.
                viewModel.loadData(false)
            }
        (binding as ActivityGoodsListBinding).swipeRefresh.setRefresh {
            viewModel.loadData(true)
        }
    }

    override fun bindLayout() {
        (binding as ActivityGoodsListBinding).run {
            lifecycleOwner = this@ScanGoodsListActivity
        }

    }

    override fun observeViewModel() {
        viewModel.goodsLiveData.observe(this) {
            it.update(adapter, loadsir, (binding as ActivityGoodsListBinding).recyclerView, (binding as ActivityGoodsListBinding).swipeRefresh)
        }
    }

    override fun initData() {
        viewModel.loadData(true)
    }
}
