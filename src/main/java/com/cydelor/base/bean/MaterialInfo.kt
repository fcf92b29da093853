/*
 * Pairs a version code with a URL and parcels them as an int and then a string. The Parcel
 * constructor reads them back in that order.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

data class MaterialInfo(var versionCode: Int, var url: String) : Parcelable {
    /**
     * A null url in the parcel fails at !! with a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(versionCode)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MaterialInfo> {
        override fun createFromParcel(parcel: Parcel): MaterialInfo {
            return MaterialInfo(parcel)
        }

        override fun newArray(size: Int): Array<MaterialInfo?> {
            return arrayOfNulls(size)
        }
    }
}
