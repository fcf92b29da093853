/*
 * Carries one ControlNet entry. Gson maps the JSON keys controlNetId, modelName and simpleImgUrl
 * onto id, name and path, and Parcelable support lets it pass between Android components.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ControlNetModel(
    @SerializedName("controlNetId")
    var id: Int,
    @SerializedName("modelName")
    var name: String?,
    @SerializedName("simpleImgUrl")
    var path: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, name, then path. createFromParcel must read that exact sequence, which differs
     * from ArtStyleModel, where name comes first.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(path)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ControlNetModel> =
            object : Parcelable.Creator<ControlNetModel> {
                override fun createFromParcel(parcel: Parcel): ControlNetModel {
                    return ControlNetModel(
                        parcel.readInt(), parcel.readString(), parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<ControlNetModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
