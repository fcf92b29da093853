/*
 * Carries the settings for drawing one line (dash spacing and width, gradient colours, a path
 * string, colour, type and width) so Android can pass it between components as a Parcel. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. Each boolean
 * is written as the int 1 or 0.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

data class LineInfo(val dottedDistance: Float, val dottedWidth: Float, val gradient: Boolean,
                    val gradientColos: List<String>, val grafficPath: String,
                    val isGraffic: Boolean, val lineColor: String, val lineType: Int,
                    val lineWidth: Float) : Parcelable {
    /**
     * Reads each field in writeToParcel order, so a gradient written as 1 comes back as true. A
     * null string list or null string in the parcel throws at !!.
     */
    constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt() != 0,
            parcel.createStringArrayList()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readFloat()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(dottedDistance)
        parcel.writeFloat(dottedWidth)
        parcel.writeInt(if (gradient) 1 else 0)
        parcel.writeStringList(gradientColos)
        parcel.writeString(grafficPath)
        parcel.writeInt(if (isGraffic) 1 else 0)
        parcel.writeString(lineColor)
        parcel.writeInt(lineType)
        parcel.writeFloat(lineWidth)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion as the static CREATOR field when rebuilding instances. newArray
     * returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<LineInfo> {
        override fun createFromParcel(parcel: Parcel): LineInfo {
            return LineInfo(parcel)
        }

        override fun newArray(size: Int): Array<LineInfo?> {
            return arrayOfNulls(size)
        }
    }
}
