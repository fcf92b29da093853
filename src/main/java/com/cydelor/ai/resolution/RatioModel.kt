/*
 * Pairs a ratio type with an image path, where the path comes from the JSON key imgUrl, and writes
 * both to a Parcel as two nullable strings in a fixed order.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RatioModel(

    @SerializedName("type") var type: String?,
    @SerializedName("imgUrl") var path: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RatioModel> = RatioCreator()

        class RatioCreator : Parcelable.Creator<RatioModel> {
            // Reads type and then path, matching writeToParcel; either may be null, so no
            // assertion is applied.
            override fun createFromParcel(parcel: Parcel) =
                RatioModel(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<RatioModel?> {
                return arrayOfNulls<RatioModel?>(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(path)
    }
}
