/*
 * Holds a banner's extra data and writes it into a Parcel field by field, and createFromParcel
 * must read the fields in the same order. Each nullable member is written as a 1 or 0 presence
 * flag, followed by its content when the flag is 1. The group list also writes its size before its
 * elements. groupList has no SerializedName, so Gson matches it by its Kotlin name.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class BannerItemData(
    @SerializedName("isUseinGrowth")
    val isUseinGrowth: Boolean,
    @SerializedName("combineType")
    val combineType: Int,
    @SerializedName("aiType")
    val aiType: Int,
    @SerializedName("secondDestinationUrl")
    val secondDestinationUrl: String,
    val groupList: List<TemplateGroup>?,
    @SerializedName("template")
    val template: TemplateItem?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is stored as an int, 1 for true and 0 for false, and reading treats any
        // nonzero value as true.
        dest.writeInt(if (isUseinGrowth) 1 else 0)
        dest.writeInt(combineType)
        dest.writeInt(aiType)
        dest.writeString(secondDestinationUrl)
        if (groupList != null) {
            dest.writeInt(1)
            with(dest) {
                writeInt(groupList.size)
                groupList.forEach { it.writeToParcel(this, 0) }
            }
        } else {
            dest.writeInt(0)
        }
        if (template != null) {
            dest.writeInt(1)
            template.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BannerItemData> {
        override fun createFromParcel(src: Parcel): BannerItemData {
            val isUseinGrowth = src.readInt() != 0
            val combineType = src.readInt()
            val aiType = src.readInt()
            val secondDestinationUrl = src.readString()!!
            var groupList: ArrayList<TemplateGroup>? = null
            if (src.readInt() != 0) {
                // The size counts down to zero, reading one element per pass; for example, a size
                // of 3 reads three TemplateGroups.
                var size = src.readInt()
                groupList = ArrayList(size)
                while (size != 0) {
                    groupList.add(TemplateGroup.CREATOR.createFromParcel(src))
                    size--
                }
            }

            // The template's flag comes after the group list, so the list must be read in full
            // before this flag.
            var template: TemplateItem? = null
            if (src.readInt() != 0) {
                template = TemplateItem.CREATOR.createFromParcel(src)
            }

            return BannerItemData(isUseinGrowth, combineType, aiType, secondDestinationUrl, groupList, template)
        }

        override fun newArray(size: Int): Array<BannerItemData?> = arrayOfNulls(size)
    }

}
