/*
 * Carries a single success flag that can be sent either through Java serialization or as a
 * Parcelable; writeToParcel stores the flag as an int and CREATOR turns that int back into a
 * Boolean.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class IapOrderCompleteResponse(var completeSuccess: Boolean = false) :
    Serializable, Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IapOrderCompleteResponse?> =
            object : Parcelable.Creator<IapOrderCompleteResponse?> {
                override fun createFromParcel(`in`: Parcel): IapOrderCompleteResponse? {
                    // Any nonzero int reads as true, which matches the 1 or 0 written by
                    // writeToParcel.
                    return IapOrderCompleteResponse(`in`.readInt() != 0)
                }

                override fun newArray(size: Int): Array<IapOrderCompleteResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Booleans are written as ints, true as 1 and false as 0.
        out.writeInt(if (completeSuccess) 1 else 0)

    }
}
