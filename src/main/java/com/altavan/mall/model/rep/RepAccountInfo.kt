/*
 * Carries parcelable account figures and derives a sign-in label and experience spans from them.
 */
package com.altavan.mall.model.rep

import android.os.Parcelable

import com.blankj.utilcode.util.StringUtils
import com.altavan.mall.R

import kotlinx.parcelize.Parcelize

@Parcelize
data class RepAccountInfo(
    var isSignIn: Int,
    val couponCount: Int,
    var unbrokenCount: Int,
    val level: Int,
    val levelPoint: Int,
    val nextPoint: Int,
    val currentPoint: Int,
    val cjb:Int,
    val akb:Int
) : Parcelable{

    companion object{
        /**
         * With every field zero, signText takes the isSignIn-not-1 branch and both spans are 0.
         */
        fun defaultData() = RepAccountInfo(0,0,0,0,0,0,0,0,0)
    }

    fun signText() : String {
        return if (isSignIn == 1){
           String.format( StringUtils.getString(R.string.mall_text_65), unbrokenCount)
        }else{
            StringUtils.getString(R.string.mall_text_62)
        }
    }
    /**
     * For example, levelPoint 100, nextPoint 300 and currentPoint 250 give allExp 200 and nexExp
     * 50.
     */
    fun allExp() = nextPoint - levelPoint
    fun nexExp() = nextPoint - currentPoint
}
