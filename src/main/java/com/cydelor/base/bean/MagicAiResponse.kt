/*
 * Holds a server reply whose JSON keys "c", "m" and "d" Gson maps to code, message and data. It is
 * Parcelable so it can travel in a Bundle or Intent, with data nested inline after a presence
 * flag.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MagicAiResponse(

    @SerializedName("c")
    var code: Int,
    @SerializedName("m")
    var message: String?,
    @SerializedName("d")
    var data: MagicAiStyleGroup?

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else MagicAiStyleGroup.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(message)
        // Writes 1 and then the group's fields, or only 0 when data is null, which matches the
        // constructor's flag check.
        data?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MagicAiResponse> {
        override fun createFromParcel(parcel: Parcel): MagicAiResponse {
            return MagicAiResponse(parcel)
        }

        override fun newArray(size: Int): Array<MagicAiResponse?> {
            return arrayOfNulls(size)
        }
    }
}
