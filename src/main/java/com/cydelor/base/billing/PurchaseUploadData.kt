/*
 * Makes a field-less object Parcelable: it writes one marker int, and reading yields null when
 * that int is 0, otherwise a new instance.
 */
package com.cydelor.base.billing

import android.os.Parcel
import android.os.Parcelable

class PurchaseUploadData : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
    class Creator : Parcelable.Creator<PurchaseUploadData> {
        override fun createFromParcel(source: Parcel): PurchaseUploadData? {
            return if (source.readInt() == 0) null else PurchaseUploadData()
        }

        override fun newArray(size: Int): Array<PurchaseUploadData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PurchaseUploadData> = Creator()
    }
}
