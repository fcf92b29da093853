/*
 * Holds a tag name and its prompt list, read by Gson from the JSON keys "name" and "promptList"
 * and passed between Android components as a Parcelable.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TagModel(
    @SerializedName("name")
    var name: String?,
    @SerializedName("promptList")
    var tagPrompts: List<String>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeStringList(tagPrompts)
    }

    companion object CREATOR : Parcelable.Creator<TagModel> {
        override fun createFromParcel(parcel: Parcel): TagModel {
            // Reads fields in the order writeToParcel wrote them; a null list written comes back
            // as null.
            return TagModel(parcel.readString(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<TagModel?> {
            return arrayOfNulls(size)
        }
    }
}
