/*
 * Parcelable banner entry that pairs a TemplateItem with a combine type, an AI type string and a
 * second destination URL.
 */
package com.cydelor.base.album

import android.os.Parcel
import android.os.Parcelable
import com.cydelor.base.bean.TemplateItem

data class AlbumBannerData(
    val template: TemplateItem,
    private val combineType: Int,
    val AiType: String,
    val secondDestinationUrl: String
) : Parcelable {
    /**
     * TemplateItem's creator must read exactly the bytes that template.writeToParcel wrote;
     * otherwise the int and strings after it are read from the wrong position.
     */
    constructor(parcel: Parcel) : this(
        TemplateItem.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The template is written first with flags 0, matching the read order in the constructor.
        template.writeToParcel(parcel, 0)
        parcel.writeInt(combineType)
        parcel.writeString(AiType)
        parcel.writeString(secondDestinationUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumBannerData> {
        override fun createFromParcel(parcel: Parcel): AlbumBannerData {
            return AlbumBannerData(parcel)
        }

        override fun newArray(size: Int): Array<AlbumBannerData?> {
            return arrayOfNulls(size)
        }
    }


}
