/*
 * Packs optional Android and iOS verification payloads into one request that can cross an Android
 * Parcel. writeToParcel and the private constructor must handle the Android payload first and the
 * iOS payload second, because a Parcel keeps no field names.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

class IapVerifyOrderRequest(
    var androidReportData: AndroidVerifyOrderData?,
    var iosReportData: IosVerifyOrderData?
) : Parcelable {
    // Each nullable field is preceded by a presence flag (0 = null, 1 = present)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else AndroidVerifyOrderData.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() != 0) IosVerifyOrderData.CREATOR.createFromParcel(parcel) else null
    )

    /**
     * Each property is first copied into a local val so the null check smart-casts. A null payload
     * writes only the flag 0, so the reader never calls the nested createFromParcel for it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val androidReportData = androidReportData
        if (androidReportData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            androidReportData.writeToParcel(parcel, flags)
        }
        val iosReportData = iosReportData
        if (iosReportData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            iosReportData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android can find the Parcelable factory; newArray returns an array of
     * the given size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<IapVerifyOrderRequest> {
        override fun createFromParcel(parcel: Parcel): IapVerifyOrderRequest {
            return IapVerifyOrderRequest(parcel)
        }

        override fun newArray(size: Int): Array<IapVerifyOrderRequest?> {
            return arrayOfNulls(size)
        }
    }
}
