/*
 * Holds a purchase token, order id, product id and user id as a Parcelable, written and read as
 * four strings in that order.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

data class GradeUserCreditsData(
    var purchaseToken: String = "",
    var orderId: String = "",
    var productId: String = "",
    var uid: String = "",
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GradeUserCreditsData> {
            override fun createFromParcel(parcel: Parcel): GradeUserCreditsData {
                // Reads must follow writeToParcel's order. A null string read here throws because
                // of the non-null assertions; parcels written by writeToParcel never contain one,
                // since the fields are non-null.
                return GradeUserCreditsData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<GradeUserCreditsData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(purchaseToken)
            writeString(orderId)
            writeString(productId)
            writeString(uid)
        }
    }
}
