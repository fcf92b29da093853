/*
 * Wraps an optional GradeUserCreditsData as a Parcelable, written as a presence flag followed by
 * the nested fields.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

data class IapGradeUserCreditsRequest(
    var androidReissue: GradeUserCreditsData?,//android相关
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IapGradeUserCreditsRequest> {
            override fun createFromParcel(parcel: Parcel): IapGradeUserCreditsRequest {
                // A flag of 0 yields null. Any other value makes the nested creator read the next
                // four strings.
                return IapGradeUserCreditsRequest(
                    if (parcel.readInt() == 0) null else GradeUserCreditsData.CREATOR.createFromParcel(
                        parcel
                    )
                )
            }

            override fun newArray(size: Int): Array<IapGradeUserCreditsRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 and then the nested data, or only 0 when it is null, matching the flag check in
        // createFromParcel.
        androidReissue?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }
}
