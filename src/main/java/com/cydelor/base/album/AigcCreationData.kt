/*
 * Parcelable set of age, gender, race, optional image path and effect type, so it can be passed
 * between Android components. imgPath is the only field allowed to be null.
 */
package com.cydelor.base.album

import android.os.Parcel
import android.os.Parcelable

data class AigcCreationData(
    val age: String,
    val gender: String,
    val race: String,
    val imgPath: String?,
    var effectType: String = "1"
) : Parcelable {
    /**
     * The reads follow the order of writeToParcel exactly; imgPath is the only read without !!,
     * which lets it come back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(age)
        parcel.writeString(gender)
        parcel.writeString(race)
        parcel.writeString(imgPath)
        parcel.writeString(effectType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AigcCreationData> {
        override fun createFromParcel(parcel: Parcel): AigcCreationData {
            return AigcCreationData(parcel)
        }

        override fun newArray(size: Int): Array<AigcCreationData?> {
            return arrayOfNulls(size)
        }
    }


}
