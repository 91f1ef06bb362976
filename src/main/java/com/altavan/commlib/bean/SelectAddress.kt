/*
 * Carries a chosen country, province and city with their codes and dialing prefix as nullable
 * mutable fields. These pass through a Parcel as seven strings, written and read back in one fixed
 * order.
 */
package com.altavan.commlib.bean

import android.os.Parcel
import android.os.Parcelable

data class SelectAddress(
    var countryCode: String? = null,//国家代码
    var country: String? = null,//国家名称
    var phone_code: String? = null,//电话区号
    var cityCode: String? = null,//省代码
    var city: String? = null,//省
    var areaCode: String? = null,//市区代码
    var area: String? = null,//市区
) : Parcelable {

    /**
     * Null fields are written as null strings and come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryCode)
        parcel.writeString(country)
        parcel.writeString(phone_code)
        parcel.writeString(cityCode)
        parcel.writeString(city)
        parcel.writeString(areaCode)
        parcel.writeString(area)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {
        const val KEY_ADDRESS = "KEY_ADDRESS"
        const val CITY_REQUEST_CODE = 105

        /**
         * Only the country fields are set, so the province and area fields stay null.
         */
        fun defaultUs(): SelectAddress {
            return SelectAddress(countryCode = "US", country = "美国", phone_code = "1")
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SelectAddress> = object : Parcelable.Creator<SelectAddress> {
            override fun createFromParcel(source: Parcel): SelectAddress {
                // Kotlin evaluates named arguments in the order they are written, so these reads
                // follow the write order in writeToParcel. Reordering either side would swap field
                // values.
                return SelectAddress(
                    countryCode = source.readString(),
                    country = source.readString(),
                    phone_code = source.readString(),
                    cityCode = source.readString(),
                    city = source.readString(),
                    areaCode = source.readString(),
                    area = source.readString()
                )
            }

            override fun newArray(size: Int): Array<SelectAddress?> {
                return arrayOfNulls(size)
            }

        }
    }
}
