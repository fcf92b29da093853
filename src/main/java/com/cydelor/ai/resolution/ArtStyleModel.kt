/*
 * Carries one art style. Gson maps the JSON keys styleName, styleId, styleImg and chargeLevel onto
 * name, id, path and chargeLevel. Parcelable support lets an instance travel between Android
 * components in an Intent or Bundle.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ArtStyleModel(
    @SerializedName("styleName")
    var name: String?,//styleName
    @SerializedName("styleId")
    var id: Int = 0,
    @SerializedName("styleImg")
    var path: String?,//styleImg
    @SerializedName("chargeLevel")
    var chargeLevel: Int = 1,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the four fields in constructor order, and createFromParcel reads them back in that
     * same order. Any reordered or added field must change both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeString(path)
        parcel.writeInt(chargeLevel)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArtStyleModel> =
            object : Parcelable.Creator<ArtStyleModel> {
                // name and path may come back null from readString, which their nullable types
                // allow.
                override fun createFromParcel(parcel: Parcel): ArtStyleModel {
                    return ArtStyleModel(
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<ArtStyleModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
