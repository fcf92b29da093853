/*
 * Holds the details of one iOS purchase sent for verification and flattens them into a Parcel in
 * declaration order: eight strings and one boolean stored as an int. The private constructor reads
 * that sequence back. Adding or reordering a field therefore needs matching edits in both places.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

data class IosVerifyOrderData(
    /**
     * 交易总值
     */
    var revenue: String = "",
    var productId: String = "",
    var quantity: String = "",
    var currency: String = "",
    var transactionId: String = "",
    var ifBuyOut: Boolean = false,
    var adid: String = "",
    var firebaseId: String = "",
    var receipt: String = ""
) : Parcelable {
    /**
     * Each readString result is forced non-null with !!, so a Parcel that carries a null string
     * here throws NullPointerException. writeToParcel never writes a null, because every string
     * property is non-nullable.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(revenue)
        parcel.writeString(productId)
        parcel.writeString(quantity)
        parcel.writeString(currency)
        parcel.writeString(transactionId)
        // ifBuyOut sits sixth, between transactionId and adid, as 1 or 0; the constructor's
        // readInt must stay at the same position.
        parcel.writeInt(if (ifBuyOut) 1 else 0)
        parcel.writeString(adid)
        parcel.writeString(firebaseId)
        parcel.writeString(receipt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IosVerifyOrderData> {
        override fun createFromParcel(parcel: Parcel): IosVerifyOrderData {
            return IosVerifyOrderData(parcel)
        }

        override fun newArray(size: Int): Array<IosVerifyOrderData?> {
            return arrayOfNulls(size)
        }
    }
}
