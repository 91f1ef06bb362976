/*
 * Binds each reward row (picture, name and exchange button); button clicks go to the adapter's
 * child click listener.
 */
package com.altavan.mall.ui.adapter.rewardAdapter

import com.altavan.mall.R
import com.altavan.mall.model.rep.RepReward
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import unnamed.loadImage

/**
 * The sign-in rewards: each with its exchange button until it is exchanged.
 */
class RewardAdapter : BaseQuickAdapter<RepReward, BaseViewHolder>(R.layout.item_reward_list) {
    override fun convert(helper: BaseViewHolder, item: RepReward) {
        // Uses minPic when productPic is null.
        helper.loadImage(R.id.reward_image, item.productPic ?: item.minPic)
        helper.setText(R.id.reward_name, item.name)
        // The button is visible unless isExchange is 1; 0 or any other value shows it.
        helper.setGone(R.id.exchange_button, item.isExchange != 1)
        helper.addOnClickListener(R.id.exchange_button)
    }
}
