/*
 * Holds one attribute as a key and value pair of strings.
 */
package com.altavan.mall.model

data class GoodsAttr(val key:String,val value:String){
}
