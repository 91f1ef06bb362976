package com.altavan.mall.ui.adapter

/**
 * Goods the user may like.
 */
class LikeGoodsAdapter : GoodsAdapter()
