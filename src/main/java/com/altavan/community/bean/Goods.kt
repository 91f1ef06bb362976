/*
 * Holds an item's image URL, name and two integer amounts, each with a default so that Goods()
 * needs no arguments.
 */
package com.altavan.community.bean

data class Goods(
    var image: String = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1608027877910&di=02f90e3f92520bd9645da80b9e74ba49&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F27%2F67%2F01300000921826141299672233506.jpg",
    var name: String = "来自二哈的凝视",
    var kCoin: Int = 10,
    var integral: Int = 20
)
