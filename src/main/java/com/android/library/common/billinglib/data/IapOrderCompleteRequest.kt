/*
 * Carries one order id across process or component boundaries as a Parcelable; writeToParcel
 * writes the id as a single string and CREATOR rebuilds the object by reading that string back.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

data class IapOrderCompleteRequest(var orderId: String = "") :
    Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IapOrderCompleteRequest?> =
            object : Parcelable.Creator<IapOrderCompleteRequest?> {
                override fun createFromParcel(`in`: Parcel): IapOrderCompleteRequest? {
                    // The !! fails on a null string, but orderId is non-nullable, so a parcel
                    // filled by writeToParcel never holds one here.
                    return IapOrderCompleteRequest(`in`.readString()!!)
                }

                override fun newArray(size: Int): Array<IapOrderCompleteRequest?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(orderId)
    }
}
