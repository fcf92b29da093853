/*
 * Holds an id and type pair that Gson fills from JSON fields "id" and "type", and that can be
 * passed between Android components as a Parcel.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RefsItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefsItem> = object : Parcelable.Creator<RefsItem> {
            // Reads both strings in the order writeToParcel wrote them; a null string throws.
            override fun createFromParcel(source: Parcel): RefsItem = RefsItem(source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<RefsItem?> = arrayOfNulls(size)
        }
    }
}
