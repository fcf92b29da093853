/*
 * Wraps an optional AndroidRestoreData for parceling. writeToParcel writes an int presence marker
 * and, only when data is present, the nested object's own fields. CREATOR reads the marker first
 * and passes the rest of the parcel to AndroidRestoreData.CREATOR, so both sides must keep this
 * order.
 */
package com.android.library.common.billinglib.data

import android.os.Parcel
import android.os.Parcelable

data class IapOrderRestoreRequest(var androidStoreParam: AndroidRestoreData?) :
    Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IapOrderRestoreRequest?> =
            object : Parcelable.Creator<IapOrderRestoreRequest?> {
                override fun createFromParcel(`in`: Parcel): IapOrderRestoreRequest? {
                    return IapOrderRestoreRequest(
                        if (`in`.readInt() == 0) null
                        else AndroidRestoreData.CREATOR.createFromParcel(`in`)
                    )
                }

                override fun newArray(size: Int): Array<IapOrderRestoreRequest?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Copying the mutable property into a local lets the compiler smart-cast it to non-null
        // for the nested write below.
        val androidStoreParam = this.androidStoreParam
        if (androidStoreParam == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            androidStoreParam.writeToParcel(out, flags)
        }
    }
}
