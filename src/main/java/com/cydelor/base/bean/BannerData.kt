/*
 * Carries a banner list across process boundaries as a Parcelable; writing and reading must stay
 * in step, item by item.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

/** The banners of a BannerResponse. */
data class BannerData(val list: List<BannerItem>? = null) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list is written as a marker that createTypedArrayList reads back as null, so null
        // survives the round trip; items use BannerItem's own parceling.
        dest.writeTypedList(list)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BannerData> {
        override fun createFromParcel(source: Parcel): BannerData =
            BannerData(source.createTypedArrayList(BannerItem.CREATOR))

        override fun newArray(size: Int): Array<BannerData?> = arrayOfNulls(size)
    }
}
