/*
 * Shows the rewards for one sign-in entry. start puts a SignChildBean into the launch intent, and
 * the activity reads it back as bean. bindLayout gives that bean to the layout binding. initData
 * uses the bean's everydayCount to pick a JSON asset, parses its reward list and hands it to the
 * grid adapter. Each grid cell shows the reward's cover icon and a text built from a string
 * resource looked up by name.
 */
package com.altavan.mall.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import com.arjinmc.recyclerviewdecoration.RecyclerViewGridSpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.altavan.mall.R
import com.altavan.mall.databinding.ActivityRewardDetailBinding
import com.altavan.mall.model.RewardBean
import com.altavan.mall.model.SignChildBean
import com.altavan.mall.model.rep.BaseListWrap
import com.altavan.mall.viewmodel.RewardViewModel
import dagger.hilt.android.AndroidEntryPoint
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.extra
import unnamed.loadImage
import unnamed.prepareIntent
import unnamed.putExtraValue
import unnamed.setup
import unnamed.startFrom
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

@AndroidEntryPoint
class RewardDetailActivity : BaseActivity<RewardViewModel>(R.layout.activity_reward_detail) {

    companion object {
        private const val EXTRA_REWARD = "EXTRA_REWARD"

        /**
         * Launch through this method so that EXTRA_REWARD holds the bean that bindLayout and
         * initData read back.
         */
        fun start(activity: Activity, bean: SignChildBean) {
            val intent = Intent(activity, RewardDetailActivity::class.java).prepareIntent()
            intent.putExtraValue(EXTRA_REWARD, bean)
            intent.startFrom(activity)
        }
    }

    override val viewModel: RewardViewModel by viewModels()

    private val bean by extra<SignChildBean>(EXTRA_REWARD)


    private val adapter by lazy {
        object : BaseQuickAdapter<RewardBean, BaseViewHolder>(
            R.layout.item_reward_detail
        ){
            /**
             * item.text holds a string resource name, not display text, and the resolved string is
             * used as a format pattern filled with item.value. An unknown name gives identifier 0,
             * and getString then throws, so the catch leaves that cell's text unset instead of
             * crashing the list.
             */
            override fun convert(helper: BaseViewHolder, item: RewardBean) {
                helper.loadImage(R.id.reward_img,item.coverIcon)
                try {
                    helper.setText(
                        R.id.reward_text,
                        getString(resources.getIdentifier(item.text, "string", packageName))
                            .format(item.value)
                    )
                } catch (e: Exception) {
                }
            }
        }
    }

    // Reads the reward list for the given day count from the bundled JSON asset.
    private fun loadRewards(day:Int):List<RewardBean>{
        val sb = StringBuilder()
        try {
            // The day number appears twice in the asset path, so day 7 opens
            // giftdetail_7day/giftdetail_7_day.json. Lines are joined without separators, which
            // does not change how Gson parses the JSON.
            BufferedReader(InputStreamReader(assets.open("giftdetail_${day}day/giftdetail_${day}_day.json"))).use { buffer ->
                while (buffer.readLine()?.let { sb.append(it) } != null);
            }

            // Only the wrapper's list is returned, and any other fields in the file are dropped.
            return Gson().fromJson<BaseListWrap<RewardBean>>(
                sb.toString(),
                object : TypeToken<BaseListWrap<RewardBean>?>() {}.type
            ).list

        } catch (e: IOException) {
            // A missing asset or a read error is logged, and the code falls through to the empty
            // list, so the grid shows no rewards.
            e.printStackTrace()
        }
        return emptyList()
    }

    override fun bindLayout() {
        val binding =  this.binding as ActivityRewardDetailBinding
        binding.run {
            lifecycleOwner =  this@RewardDetailActivity
            setItem(this@RewardDetailActivity.bean)
        }

    }

    override fun observeViewModel() {
    }

    override fun initView() {
        (binding as ActivityRewardDetailBinding).apply {
            rewardList.setup(adapter)
            // The 10 is in AutoSize mm units and is converted to pixels for the current screen.
            rewardList.addItemDecoration(
                RecyclerViewGridSpaceItemDecoration.Builder(this@RewardDetailActivity)
                    .margin(AutoSizeUtils.mm2px(this@RewardDetailActivity, 10f)).create()
            )
        }
    }

    override fun initData() {
        // The bean's everydayCount decides which day's asset file is loaded.
        adapter.setNewData(loadRewards(bean.everydayCount))
    }

}
