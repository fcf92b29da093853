/*
 * Holds the template group list plus a start value and a haveData flag, with Gson names, and
 * passes them through a Parcel. The list is written as presence flag, count and groups, then start
 * as an int and haveData as 1 or 0, and CREATOR reads them back in that order.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TemplateResource(
    @SerializedName("groupList")
    var groupList: List<TemplateGroup>?,
    @SerializedName("start")
    var start: Int = 10000,
    @SerializedName("haveData")
    var haveData: Boolean = false,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateResource> = object : Parcelable.Creator<TemplateResource> {
            // The parcel always carries start and haveData, so the defaults 10000 and false never
            // apply when reading.
            override fun createFromParcel(src: Parcel) = TemplateResource(
                src.run {
                    if (readInt() == 0) {
                        null
                    } else {
                        val len = readInt()
                        List<TemplateGroup>(len) {
                            TemplateGroup.CREATOR.createFromParcel(this)
                        }
                    }
                },
                src.readInt(),
                src.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<TemplateResource>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dst: Parcel, flag: Int) {
        if (groupList != null) {
            dst.writeInt(1)
            // The !! is needed because groupList is a var, so the null check above does not
            // smart-cast it.
            dst.writeInt(groupList!!.size)
            groupList!!.forEach {
                it.writeToParcel(dst, 0)
            }
        } else {
            dst.writeInt(0)
        }

        dst.writeInt(start)
        dst.writeInt(if (haveData) 1 else 0)
    }
}
