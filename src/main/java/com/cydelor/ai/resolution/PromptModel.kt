/*
 * Holds a prompt's name and content, filled from JSON by Gson through the serialized keys and
 * passed between Android components as a Parcelable. Fields are written and read in one fixed
 * order: name first, then content.
 */
package com.cydelor.ai.resolution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Name/Content of a prompt
 */
@Keep
data class PromptModel(
    @SerializedName("name") var name: String?,
    @SerializedName("content") var content: String
) :
    Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromptModel> = PromptCreator()

        class PromptCreator : Parcelable.Creator<PromptModel> {
            override fun createFromParcel(parcel: Parcel): PromptModel {
                // Content is read with a non-null assertion, so a parcel whose second string is
                // null throws instead of building a model.
                return PromptModel(parcel.readString(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PromptModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(content)
    }

}
