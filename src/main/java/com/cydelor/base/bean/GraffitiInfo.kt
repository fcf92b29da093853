/*
 * Carries the size, distance and path of a graffiti item between components as a Parcelable. The
 * four fields are written and read in the same fixed order: distance, height, path, width.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

data class GraffitiInfo(
    val graffitDistance: Float,
    val graffitHeight: Float,
    val graffitPath: String,
    val graffitWidth : Float
): Parcelable {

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
            return GraffitiInfo(
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<GraffitiInfo?> {
            return arrayOfNulls(size)
        }
    }
}
