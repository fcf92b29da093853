/*
 * Holds one graffiti entry's distance, height, path string and width and makes it Parcelable, so
 * it can travel in a Parcel on its own or nested inside Outline's list.
 */
package com.calnonex.component.stroke

import android.os.Parcel
import android.os.Parcelable

data class GraffitiInfo(
    val graffitDistance: Float,
    val graffitHeight: Float,
    val graffitPath: String,
    val graffitWidth: Float
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, and readString()!! throws
     * NullPointerException if the stored path was null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readFloat()
    ) 

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(graffitDistance)
        parcel.writeFloat(graffitHeight)
        parcel.writeString(graffitPath)
        parcel.writeFloat(graffitWidth)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GraffitiInfo> {
        override fun createFromParcel(parcel: Parcel): GraffitiInfo {
            return GraffitiInfo(parcel)
        }

        override fun newArray(size: Int): Array<GraffitiInfo?> {
            return arrayOfNulls(size)
        }
    }
}
