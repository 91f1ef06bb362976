/*
 * Lets a pre-order request's five fields travel between Android components by flattening them into
 * a Parcel and rebuilding them from it. writeToParcel and Creator.createFromParcel form a pair
 * whose field order and types must match one to one.
 */
package com.altavan.mall.model

import android.os.Parcel
import android.os.Parcelable

data class CreatePreOrderParameter(val productId:Long,val productSkuCode:String?,val quantity:Int,val productType:Int,val qrCode:String?):
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel,  flags: Int) {
        out.writeLong(productId)
        out.writeString(productSkuCode)
        out.writeInt(quantity)
        out.writeInt(productType)
        out.writeString(qrCode)
    }

    class Creator : Parcelable.Creator<CreatePreOrderParameter?> {
        override fun createFromParcel(par: Parcel): CreatePreOrderParameter {
            val productId = par.readLong()
            // A null written with writeString comes back as null from readString, so the nullable
            // fields round-trip.
            val productSkuCode = par.readString()
            val quantity  = par.readInt()
            val productType  = par.readInt()
            val qrCode  = par.readString()
            return CreatePreOrderParameter(productId,productSkuCode,quantity,productType,qrCode)
        }
        override fun newArray(size: Int): Array<CreatePreOrderParameter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreatePreOrderParameter?> = Creator()
    }


}
