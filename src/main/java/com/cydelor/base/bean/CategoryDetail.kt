/*
 * Wraps an optional list of category detail items for Gson and Parcels. The list is written as a
 * presence flag, then its size, then each item. createFromParcel reads the flag, the size and that
 * many items, and gives a null list when the flag is 0.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CategoryDetail(
    @SerializedName("categoryDetail")
    var detailList: List<CategoryDetailItem>?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // When the list is null, the let block is skipped and the elvis branch writes only the 0
        // flag.
        detailList?.let { list ->
            dest.writeInt(1)
            dest.writeInt(list.size)
            list.forEach { it.writeToParcel(dest, 0) }
        } ?: dest.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CategoryDetail> {
        override fun createFromParcel(src: Parcel): CategoryDetail {
            var list: ArrayList<CategoryDetailItem>? = null
            if (src.readInt() != 0) {
                var size = src.readInt()
                list = ArrayList(size)
                while (size != 0) {
                    list.add(CategoryDetailItem.CREATOR.createFromParcel(src))
                    size--
                }
            }
            return CategoryDetail(list)
        }

        override fun newArray(size: Int): Array<CategoryDetail?> = arrayOfNulls(size)

    }

}
