/*
 * Collects an address form's fields as mutable strings, and isNotNext reports whether any required
 * one is still empty. Country and country code are fixed when the object is built, and toString
 * serializes the whole object to JSON with Gson.
 */
package com.altavan.mall.model

import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.altavan.mall.R

class InputAddressModel {

    /**
     * True when any of the seven checked fields is empty; addressId, inputArea and phoneCode are
     * never checked.
     */
    fun isNotNext() = inputName.isNullOrEmpty() || inputMobile.isNullOrEmpty() || inputAddress1.isNullOrEmpty() || inputAddress2.isNullOrEmpty() || inputCountry.isNullOrEmpty() || inputCity.isNullOrEmpty() || inputCode.isNullOrEmpty()

    var addressId: Long? = null
    var inputArea: String? = null
    var inputName: String = ""
    var inputMobile: String = ""
    var inputAddress1: String = ""
    var inputAddress2: String = ""
    val inputCountry: String = StringUtils.getString(R.string.mall_text_54)
    val countryCode: String = "US"
    var inputCity: String = ""
    var inputCode: String = ""
    var phoneCode: String = "1"

    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        fun create(): InputAddressModel {
            return InputAddressModel()
        }
    }
}
