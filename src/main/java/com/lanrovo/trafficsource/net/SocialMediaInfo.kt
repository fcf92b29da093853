/*
 * Parcelable result of the install-call lookup, holding hasRecord together with channelId and
 * kolName.
 */
package com.lanrovo.trafficsource.net

import android.os.Parcel
import android.os.Parcelable

data class SocialMediaInfo constructor(
        var hasRecord: Boolean = false,
        var channelId: String?,
        var kolName: String?
): Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them. Changing one order
     * without the other misreads the parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is written as a byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        parcel.writeByte(if (hasRecord) 1 else 0)
        parcel.writeString(channelId)
        parcel.writeString(kolName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the parcel factory through this static member named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<SocialMediaInfo> {
        override fun createFromParcel(parcel: Parcel): SocialMediaInfo {
            return SocialMediaInfo(parcel)
        }

        override fun newArray(size: Int): Array<SocialMediaInfo?> {
            return arrayOfNulls(size)
        }
    }
}
