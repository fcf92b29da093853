/*
 * Carries one banner entry, read by Gson from the JSON field names and passed between components
 * as a Parcel. writeToParcel writes the three strings and then the nested BannerItemData, and
 * CREATOR reads them back in exactly that order.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BannerItem(
    @SerializedName("destinationUrl") val destinationUrl: String,
    @SerializedName("scm") val scm: String,
    @SerializedName("bannerImg") val bannerImg: String?,
    @SerializedName("data") val data: BannerItemData
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(destinationUrl)
        dest.writeString(scm)
        dest.writeString(bannerImg)
        data.writeToParcel(dest, 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BannerItem> {
        override fun createFromParcel(src: Parcel): BannerItem {
            // destinationUrl and scm are non-null, so a null read here throws; only bannerImg may
            // come back null.
            val destinationUrl = src.readString()!!
            val scm = src.readString()!!
            val bannerImg = src.readString()
            val itemData = BannerItemData.CREATOR.createFromParcel(src)
            return BannerItem(destinationUrl, scm, bannerImg, itemData)
        }

        override fun newArray(size: Int): Array<BannerItem?> = arrayOfNulls(size)
    }
}
