/*
 * Keeps a locally stored VIP status (flag, expiry, server-mode flag, product id) that can be
 * passed as Serializable or Parcelable. Writing and reading follow the same order: int, long, int,
 * string.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class LocalVipStateData(
    var isVip:Boolean = false,
    var expireTime: Long = 0,
    var isUserServerMode: Boolean = false,
    var productId: String = ""
):Serializable,Parcelable {
    /**
     * Any nonzero int reads as true. The !! on productId holds for Parcels made by writeToParcel,
     * since that property is non-nullable.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeLong(expireTime)
        parcel.writeInt(if (isUserServerMode) 1 else 0)
        parcel.writeString(productId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalVipStateData> {
        override fun createFromParcel(parcel: Parcel): LocalVipStateData {
            return LocalVipStateData(parcel)
        }

        override fun newArray(size: Int): Array<LocalVipStateData?> {
            return arrayOfNulls(size)
        }
    }

}
