/*
 * Holds a thumbnail URL, an image URL and a progress value, and parcels them as three values in a
 * fixed order.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InputImageModel(
    @SerializedName("thumbnailImgUrl")
    var thumb: String?,
    @SerializedName("modelImgUrl")
    var path: String?,
    var progress: Int = 60,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * progress has no SerializedName, so it travels under its property name. Its constructor
     * default is 60.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(thumb)
            writeString(path)
            writeInt(progress)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InputImageModel> = InputImageModelCreator()
    }
}
