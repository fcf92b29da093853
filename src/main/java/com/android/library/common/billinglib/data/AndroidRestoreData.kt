/*
 * Holds the purchase token, order id, product id and uid reported for a restored purchase, and
 * flattens them into a Parcel and back so the record can be passed between Android components.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 调用恢复购买时回调
 */
data class AndroidRestoreData(
    var purchaseToken: String = "",
    var orderId: String = "",
    var productId: String = "",
    var uid: String = "",
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(purchaseToken)
        parcel.writeString(orderId)
        parcel.writeString(productId)
        parcel.writeString(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AndroidRestoreData> {
        /**
         * Reads the four strings in the order writeToParcel wrote them; each !! throws if a slot
         * holds null.
         */
        override fun createFromParcel(parcel: Parcel): AndroidRestoreData {
            return AndroidRestoreData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AndroidRestoreData?> {
            return arrayOfNulls(size)
        }
    }
}
