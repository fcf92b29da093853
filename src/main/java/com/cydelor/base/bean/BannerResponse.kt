/*
 * Wraps a server reply whose code, message and banner data arrive under the short JSON keys c, m
 * and d, and passes it through Parcels. The data follows a 1 or 0 presence flag. createFromParcel
 * reads code, message, flag and data in the order writeToParcel wrote them.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BannerResponse(
    @SerializedName("c") override var code: Int,
    @SerializedName("m") override var message: String?,
    @SerializedName("d") var data: BannerData?
) : Response(), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)

        if (data != null) {
            dest.writeInt(1)
            // data is a var, so the safe call checks it again after the null test.
            data?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BannerResponse> {
        override fun createFromParcel(src: Parcel): BannerResponse {
            val code = src.readInt()
            val message = src.readString()
            var itemData: BannerData? = null
            if (src.readInt() != 0) {
                itemData = BannerData.CREATOR.createFromParcel(src)
            }
            return BannerResponse(code, message, itemData)
        }

        override fun newArray(size: Int): Array<BannerResponse?> = arrayOfNulls(size)
    }

}
