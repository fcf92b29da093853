/*
 * Holds an interpolator description (a type, a factor and two control points) that Gson fills from
 * JSON by the serialized names and Android passes around as a Parcelable. The parcel constructor
 * reads values in the same order that writeToParcel writes them, so a change to one order must be
 * made in the other or every later value shifts.
 */
package com.calnonex.text.component.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TextInterpolator(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("factor")
    val factor: Float = 1f,
    @SerializedName("x1")
    val x1: Float = 0f,
    @SerializedName("x2")
    val x2: Float = 0f,
    @SerializedName("y1")
    val y1: Float = 0f,
    @SerializedName("y2")
    val y2: Float = 0f
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    )

    /**
     * Writes type, factor, x1, x2, y1, y2, the exact order the parcel constructor reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeFloat(factor)
        parcel.writeFloat(x1)
        parcel.writeFloat(x2)
        parcel.writeFloat(y1)
        parcel.writeFloat(y2)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextInterpolator> {
        override fun createFromParcel(parcel: Parcel): TextInterpolator {
            return TextInterpolator(parcel)
        }

        override fun newArray(size: Int): Array<TextInterpolator?> {
            return arrayOfNulls(size)
        }
    }
}
