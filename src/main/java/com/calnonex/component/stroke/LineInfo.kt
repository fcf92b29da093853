/*
 * Describes one line's style (dash spacing and width, an optional list of gradient colour strings,
 * a graffiti path and flag, a colour, a type and a width) and flattens it into a Parcel field by
 * field so that Outline can nest it.
 */
package com.calnonex.component.stroke

import android.os.Parcel
import android.os.Parcelable

data class LineInfo(
    val dottedDistance: Float,
    val dottedWidth: Float,
    val gradient: Boolean,
    val gradientColos: List<String>,
    val graffitPath: String,
    val isGraffic: Boolean,
    val lineColor: String,
    val lineType: Int,
    val lineWidth: Float
) : Parcelable {
    /**
     * Must read in the same order as writeToParcel, and each boolean comes back from an int where
     * any non-zero value counts as true.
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
        parcel.readFloat()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(dottedDistance)
        parcel.writeFloat(dottedWidth)
        parcel.writeInt(if (gradient) 1 else 0)
        parcel.writeStringList(gradientColos)
        parcel.writeString(graffitPath)
        parcel.writeInt(if (isGraffic) 1 else 0)
        parcel.writeString(lineColor)
        parcel.writeInt(lineType)
        parcel.writeFloat(lineWidth)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LineInfo> {
        override fun createFromParcel(parcel: Parcel): LineInfo {
            return LineInfo(parcel)
        }

        override fun newArray(size: Int): Array<LineInfo?> {
            return arrayOfNulls(size)
        }
    }
}
