/*
 * Holds one category detail entry, a nullable name and an int type, mapped by Gson. It is written
 * to a Parcel as the name and then the type, the order in which createFromParcel reads them back.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CategoryDetailItem(
    @SerializedName("name")
    var name: String?,
    @SerializedName("detailType")
    var detailType: Int = 0
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeInt(detailType)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CategoryDetailItem> {
        override fun createFromParcel(src: Parcel): CategoryDetailItem {
            val name = src.readString()
            // The default of 0 for detailType applies only to Kotlin construction; when reading a
            // Parcel, the value always comes from the Parcel.
            val detailType = src.readInt()
            return CategoryDetailItem(name, detailType)
        }

        override fun newArray(size: Int): Array<CategoryDetailItem?> = arrayOfNulls(size)
    }

}
