/*
 * Holds the result of an order restore and flattens it into a Parcel field by field. writeToParcel
 * and CREATOR must agree on the exact sequence: a presence int plus a long for expireTime, then
 * vip and validOrder as 1/0 ints, then validOrderType, then productId as a string.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class IapOrderRestoreResponse(
    var expireTime: Long? = 0,
    var vip: Boolean = false,
    var validOrder: Boolean = false,
    var validOrderType: Int = 0,
    var productId: String? = ""
) : Serializable, Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IapOrderRestoreResponse?> =
            object : Parcelable.Creator<IapOrderRestoreResponse?> {
                override fun createFromParcel(`in`: Parcel): IapOrderRestoreResponse? {
                    // For a null expireTime only the marker 0 was written, so no long is read.
                    // With marker 1 the next long is the value, and the remaining reads then line
                    // up with the remaining writes.
                    return IapOrderRestoreResponse(
                        if (`in`.readInt() == 0) null else `in`.readLong(),
                        `in`.readInt() != 0,
                        `in`.readInt() != 0,
                        `in`.readInt(),
                        `in`.readString()
                    )
                }

                override fun newArray(size: Int): Array<IapOrderRestoreResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The local copy allows a smart cast so writeLong receives a non-null Long.
        val expireTime = this.expireTime
        if (expireTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(expireTime)
        }
        out.writeInt(if (vip) 1 else 0)
        out.writeInt(if (validOrder) 1 else 0)
        out.writeInt(validOrderType)
        // productId may be null; writeString accepts null, and readString on the other side
        // returns it as null.
        out.writeString(productId)
    }
}
