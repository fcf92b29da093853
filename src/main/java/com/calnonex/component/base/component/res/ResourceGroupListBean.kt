/*
 * Wraps an int c, a D payload and two strings m and t, and parcels them in that order. D is
 * written inline through its own writeToParcel and read back at the same position with D.CREATOR,
 * so no class name is stored for it.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import android.os.Parcelable

data class ResourceGroupListBean(
    val c: Int,
    val d: D,
    val m: String,
    val t: String
) : Parcelable {
    fun getResourceGroupList(): List<ResourceGroup>? {
        return d?.groupList
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(c)
        // m and t are written right after D's fields, so the reader must consume exactly what D
        // wrote before reading them.
        d.writeToParcel(parcel, flags)
        writeString(m)
        writeString(t)
    }

    companion object CREATOR : Parcelable.Creator<ResourceGroupListBean> {
        override fun createFromParcel(parcel: Parcel): ResourceGroupListBean {
            return ResourceGroupListBean(
                parcel.readInt(),
                D.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ResourceGroupListBean?> {
            return arrayOfNulls(size)
        }
    }
}

const val TEMPLATE_FOR_FREE = 0

/**
 * 类型为mv的模板
 */
const val TEMPLATE_CATEGORY_MV = 100
