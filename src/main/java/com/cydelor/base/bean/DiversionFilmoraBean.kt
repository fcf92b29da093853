/*
 * Holds string switches and image paths, and gives static accessors that read the copy stored
 * through AppSpUtils. Instances travel as Parcelables: the eight fields are written as nullable
 * strings in declaration order and read back through the secondary constructor in that same order.
 * The companion also serves as the Parcelable CREATOR. Its accessors fetch the stored bean on each
 * call, so every check sees the latest saved value, and a missing bean reads as off or as the
 * default path.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.cydelor.base.AppSpUtils

data class DiversionFilmoraBean(
    var isHomeBannerOpen: String? = null,
    var isHomeListOpen: String? = null,
    var homeListImagePath: String? = null,
    var isSearchBannerOpen: String? = null,
    var searchListImagePath: String? = null,
    var isAlbumOpen: String? = null,
    var isEditOpen: String? = null,
    var isSaveOpen: String? = null
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them; reordering either side would
     * put values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(isHomeBannerOpen)
        parcel.writeString(isHomeListOpen)
        parcel.writeString(homeListImagePath)
        parcel.writeString(isSearchBannerOpen)
        parcel.writeString(searchListImagePath)
        parcel.writeString(isAlbumOpen)
        parcel.writeString(isEditOpen)
        parcel.writeString(isSaveOpen)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Switches are read from the stored config; a switch is on when its value is "1".
    companion object CREATOR: Parcelable.Creator<DiversionFilmoraBean> {
        private const val DIVERSION_OPEN = "1"
        private const val IMAGE_PATH = "image_path"

        override fun createFromParcel(parcel: Parcel): DiversionFilmoraBean {
            return DiversionFilmoraBean(parcel)
        }

        override fun newArray(size: Int): Array<DiversionFilmoraBean?> {
            return arrayOfNulls(size)
        }

        fun isHomeBannerOpen(): Boolean{
            // A null stored bean or a null field makes the comparison false, so the switch counts
            // as off.
            return AppSpUtils.getDiversionFilmoraBean()?.isHomeBannerOpen == DIVERSION_OPEN
        }

        fun isHomeListOpen(): Boolean{
            return AppSpUtils.getDiversionFilmoraBean()?.isHomeListOpen == DIVERSION_OPEN
        }

        fun isAlbumOpen(): Boolean{
            return AppSpUtils.getDiversionFilmoraBean()?.isAlbumOpen == DIVERSION_OPEN
        }

        fun isSearchBannerOpen(): Boolean{
            return AppSpUtils.getDiversionFilmoraBean()?.isSearchBannerOpen == DIVERSION_OPEN
        }

        fun isEditOpen(): Boolean{
            return AppSpUtils.getDiversionFilmoraBean()?.isEditOpen == DIVERSION_OPEN
        }

        fun isSaveOpen(): Boolean{
            return AppSpUtils.getDiversionFilmoraBean()?.isSaveOpen == DIVERSION_OPEN
        }

        val homeListImagePath: String
            get() = AppSpUtils.getDiversionFilmoraBean()?.homeListImagePath?:IMAGE_PATH

        fun getSearchListImagePath(): String{
            return AppSpUtils.getDiversionFilmoraBean()?.searchListImagePath?: IMAGE_PATH
        }
    }
}
