/*
 * Holds a parcelable delivery address for an order and builds display strings from its parts.
 */
package com.altavan.mall.model.rep

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderAddress(val addressId: Long, val customerId: Long, val firstname: String,
                        val lastname: String, val telephone: String, val city: String,
                        val postcode: String, val createTime: String, val isDefault: Int,
                        val country: String, val province: String, val street: String,
                        val unit: String, val countryCode: String, val telCode: String):
    Parcelable {

    /**
     * Joins country, province, city, street and unit with single spaces, in that order.
     */
    val addressDetail:String
        get() = "$country $province $city $street $unit"

    fun name():String {
        // Puts lastname directly before firstname with no separator, so "X" and "Y" give "XY".
        return "$lastname$firstname";
    }
}
