/*
 * Holds the list of style templates from the reply's data object. It flattens that list into a
 * parcel as a count followed by each template written inline.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MagicAiStyleGroup(@SerializedName("styleGroupList") var styleGroupList:List<MagicAiTemplate>) :
    Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count must come first so createFromParcel knows how many templates to read. For two
        // templates the parcel holds 2 and then both templates in list order.
        parcel.writeInt(styleGroupList.size)
        styleGroupList?.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MagicAiStyleGroup> {
        override fun createFromParcel(parcel: Parcel): MagicAiStyleGroup {
            // An empty list writes 0 and reads back as an empty ArrayList.
            val size = parcel.readInt()
            val list = ArrayList<MagicAiTemplate>(size)
            for (i in 0 until size) {
                list.add(MagicAiTemplate.createFromParcel(parcel))
            }
            return MagicAiStyleGroup(list)
        }

        override fun newArray(size: Int): Array<MagicAiStyleGroup?> {
            return arrayOfNulls(size)
        }
    }

}
