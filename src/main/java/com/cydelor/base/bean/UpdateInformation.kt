/*
 * Carries one update entry's fields and passes them through a Parcel. writeToParcel writes the ten
 * properties in declaration order, and CREATOR reads them back in that same order. Adding or
 * moving a property needs the same change in both, or later fields are read as the wrong values.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

data class UpdateInformation(
    val adminId: Int,
    val gmtCreated: Int,
    val gmtModify: Int,
    val id: Int,
    val imgUrl: String,
    val isEnable: Int,
    val language: String,
    val text: String,
    val versionCode: Int,
    val versionName: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateInformation> = object : Parcelable.Creator<UpdateInformation> {
            // Each string is read with !!, so a null string in the parcel throws here; the
            // properties are declared non-null, so writeToParcel never writes one.
            override fun createFromParcel(src: Parcel) = UpdateInformation(
                src.readInt(),
                src.readInt(),
                src.readInt(),
                src.readInt(),
                src.readString()!!,
                src.readInt(),
                src.readString()!!,
                src.readString()!!,
                src.readInt(),
                src.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<UpdateInformation>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dst: Parcel, flag: Int) {
        dst.writeInt(adminId)
        dst.writeInt(gmtCreated)
        dst.writeInt(gmtModify)
        dst.writeInt(id)
        dst.writeString(imgUrl)
        dst.writeInt(isEnable)
        dst.writeString(language)
        dst.writeString(text)
        dst.writeInt(versionCode)
        dst.writeString(versionName)
    }
}
