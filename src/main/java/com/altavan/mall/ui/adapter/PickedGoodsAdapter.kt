package com.altavan.mall.ui.adapter

/**
 * The mall's picked (recommended) goods.
 */
class PickedGoodsAdapter : GoodsAdapter()
