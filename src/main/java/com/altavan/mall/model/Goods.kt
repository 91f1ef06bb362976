/*
 * Holds one goods line item for display; countText renders the quantity with a multiplication
 * sign, so count 2 gives "×2", and testData returns one fixed sample item.
 */
package com.altavan.mall.model

data class Goods(
    val icon: String,
    val name: String,
    val count: Int,
    val spec: String,
    val money: Float,
    val jifen: Long
) {
    val countText: String
        get() = "×$count"

    companion object {
        fun testData(): Goods {
            return Goods(
                "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=333294395,1671364992&fm=26&gp=0.jpg",
                "AKASO 品牌形象玩偶",
                2,
                "颜色：灰色",
                590.00f,
                4290L

            )
        }
    }
}
