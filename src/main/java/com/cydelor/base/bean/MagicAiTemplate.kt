/*
 * Describes one style template from the server: group, gender, cover and detail images, a style
 * name and its style ids. It also holds skin, which has no SerializedName, so Gson matches it by
 * its field name. The template writes itself to a parcel field by field, with the id list written
 * as its length followed by the ints. CREATOR reads everything back in that same order.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.cydelor.common.utils.PathUtils

data class MagicAiTemplate(
    @SerializedName("groupId") var groupId: Int,
    @SerializedName("gender") var gender: Int,
    @SerializedName("coverImg") var coverImg: String,
    @SerializedName("detailImg") var detailImg: String,
    @SerializedName("styleName") var styleName: String?,
    @SerializedName("styleIds") var styleIdList: ArrayList<Int>,

    var skin: Int
) :
    Parcelable {

    /**
     * Computed on every read from styleName through PathUtils.helper. An empty string replaces a
     * null result.
     */
    val displayName: String
        get() = PathUtils.helper.getDisplayName(styleName) ?: ""//样式名称

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(groupId)
        parcel.writeInt(gender)
        parcel.writeString(coverImg)
        parcel.writeString(detailImg)
        parcel.writeString(styleName)
        // The length goes first so the reader can size the list, so ids [3, 7] become 2, 3, 7.
        parcel.writeInt(styleIdList.size)
        styleIdList.forEach {
            parcel.writeInt(it)
        }
        parcel.writeInt(skin)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MagicAiTemplate> {
        override fun createFromParcel(parcel: Parcel): MagicAiTemplate {
            val groupId = parcel.readInt()
            val gender = parcel.readInt()
            // coverImg and detailImg must be non-null in the parcel, or !! throws. styleName may
            // be null.
            val coverImg = parcel.readString()!!
            val detailImg = parcel.readString()!!
            val styleName = parcel.readString()
            val size = parcel.readInt()
            val styleIdList = ArrayList<Int>(size)
            for (i in 0 until size) {
                styleIdList.add(parcel.readInt())
            }
            // skin is read last because writeToParcel writes it after the id list.
            val skin = parcel.readInt()
            return MagicAiTemplate(
                groupId,
                gender,
                coverImg,
                detailImg,
                styleName,
                styleIdList,
                skin
            )
        }

        override fun newArray(size: Int): Array<MagicAiTemplate?> {
            return arrayOfNulls(size)
        }
    }
}
