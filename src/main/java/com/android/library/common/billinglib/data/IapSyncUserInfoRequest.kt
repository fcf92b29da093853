/*
 * Bundles a user id with device and system description strings as a Parcelable; writeToParcel
 * writes the three strings and CREATOR reads them back in the same order: uid, deviceInfo,
 * systemInfo.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

data class IapSyncUserInfoRequest(
    var uid: String = "",
    var deviceInfo: String = "",
    var systemInfo: String = ""
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IapSyncUserInfoRequest?> =
            object : Parcelable.Creator<IapSyncUserInfoRequest?> {
                override fun createFromParcel(`in`: Parcel): IapSyncUserInfoRequest? {
                    // Each !! throws on a null string. The fields are non-nullable, so a parcel
                    // written by writeToParcel holds three non-null strings, and reordering either
                    // side would swap the values.
                    return IapSyncUserInfoRequest(
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<IapSyncUserInfoRequest?> {
                    return arrayOfNulls(size)

                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uid)
        out.writeString(deviceInfo)
        out.writeString(systemInfo)

    }
}
