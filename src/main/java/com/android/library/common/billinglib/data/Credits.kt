/*
 * Holds a credit count and a free flag, with hand-written Parcelable support so it can travel in
 * Bundles and Intents.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

data class Credits(var currentCredits: Int, var free: Boolean) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentCredits)
        // The flag is stored as 1 or 0; createFromParcel reads fields in this same order and
        // treats any nonzero value as true.
        parcel.writeInt(if (free) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Credits> {
        override fun newArray(size: Int) = arrayOfNulls<Credits>(size)
        override fun createFromParcel(parcel: Parcel) = Credits(parcel.readInt(), parcel.readInt() != 0)
    }
}
