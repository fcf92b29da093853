/*
 * Holds the result of verifying an order and can travel as Java Serializable or through an Android
 * Parcel. The Parcel form writes fields in declaration order, with booleans as 1 or 0. Only
 * expireTime, the nullable number, gets an extra presence flag. The private constructor reads the
 * same sequence back.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class IapVerifyOrderResponse(
    var processSuccess: Boolean = false,
    var expireTime: Long? = 0L,
    var vip: Boolean = false,
    var validOrder: Boolean = false,
    var validOrderType: Int = 0,
    var productId: String? = ""
) : Serializable, Parcelable {
    /**
     * Reads must match writeToParcel exactly. For example, a null expireTime leaves only a 0 flag
     * and no long, so the next readInt lands on vip. productId may come back null here.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (processSuccess) 1 else 0)
        val expireTime = expireTime
        // A null expireTime writes just 0, while the default 0L writes 1 and then 0L, so null and
        // zero stay distinct after a round trip.
        if (expireTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(expireTime)
        }
        parcel.writeInt(if (vip) 1 else 0)
        parcel.writeInt(if (validOrder) 1 else 0)
        parcel.writeInt(validOrderType)
        parcel.writeString(productId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IapVerifyOrderResponse> {
        override fun createFromParcel(parcel: Parcel): IapVerifyOrderResponse {
            return IapVerifyOrderResponse(parcel)
        }

        override fun newArray(size: Int): Array<IapVerifyOrderResponse?> {
            return arrayOfNulls(size)
        }
    }
}
