/*
 * Wraps a single UpdateInformation and parcels it by handing the work to that type, with no fields
 * of its own.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

data class UpdateVersionBean(
    val information: UpdateInformation,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateVersionBean> = object : Parcelable.Creator<UpdateVersionBean> {
            // Reads the inner object straight from the same parcel, because writeToParcel adds no
            // header or null flag.
            override fun createFromParcel(src: Parcel) = UpdateVersionBean(
                UpdateInformation.CREATOR.createFromParcel(src)
            )

            override fun newArray(size: Int) = arrayOfNulls<UpdateVersionBean>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dst: Parcel, flag: Int) {
        information.writeToParcel(dst, 0)
    }
}
