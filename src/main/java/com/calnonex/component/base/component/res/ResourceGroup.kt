/*
 * Carries a group of remote resources with its display names, image and video links, badge ints,
 * charge level, supported version bounds, creation time and priority, and copies it across a
 * Parcel. writeToParcel writes the fields in declaration order, with the list written as its size
 * followed by one entry per element. createFromParcel reads back in exactly that order and
 * rebuilds the group through the primary constructor. All String properties are non-null, so each
 * readString result is asserted with !!, and a null at any of those positions throws while
 * reading.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import android.os.Parcelable

data class ResourceGroup(
    val id: Int,
    val groupName: String,
    val groupType: Int,
    val showName: String,
    val smallImgUrl: String,
    val shopImgUrl: String,
    val detailImgUrl: String,
    val videoPreviewUrl: String,
    val subscriptTypeNew: Int,
    val subscriptYypeHot: Int,
    val chargeLevel: String,
    val supportHighVersion: Long,
    val supportLowVersion: Long,
    val createTime: Int,
    val resourceList: List<RemoteResource>,
    val priority: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(id)
        writeString(groupName)
        writeInt(groupType)
        writeString(showName)
        writeString(smallImgUrl)
        writeString(shopImgUrl)
        writeString(detailImgUrl)
        writeString(videoPreviewUrl)
        writeInt(subscriptTypeNew)
        writeInt(subscriptYypeHot)
        writeString(chargeLevel)
        writeLong(supportHighVersion)
        writeLong(supportLowVersion)
        writeInt(createTime)
        // The size prefix tells the reader how many list entries follow before priority; for three
        // resources the reader makes three readParcelable calls, then reads priority.
        writeInt(resourceList.size)
        resourceList.forEach {
            // writeParcelable stores the element's class name ahead of its data, which
            // readParcelable uses to find the matching creator.
            writeParcelable(it, flags)
        }
        writeInt(priority)
    }

    companion object CREATOR : Parcelable.Creator<ResourceGroup> {
        override fun createFromParcel(parcel: Parcel): ResourceGroup {
            val id = parcel.readInt()
            val groupName = parcel.readString()!!
            val groupType = parcel.readInt()
            val showName = parcel.readString()!!
            val smallImgUrl = parcel.readString()!!
            val shopImgUrl = parcel.readString()!!
            val detailImgUrl = parcel.readString()!!
            val videoPreviewUrl = parcel.readString()!!
            val subscriptTypeNew = parcel.readInt()
            val subscriptYypeHot = parcel.readInt()
            val chargeLevel = parcel.readString()!!
            val supportHighVersion = parcel.readLong()
            val supportLowVersion = parcel.readLong()
            val createTime = parcel.readInt()

            // With a stored size of 0 the loop body never runs and the group gets an empty list.
            val resourceList = arrayListOf<RemoteResource>()
            val resourceListSize = parcel.readInt()
            for (index in 0 until resourceListSize) {
                // The element class is resolved with ResourceGroup's class loader, and a null
                // entry fails the !! assertion.
                resourceList.add(parcel.readParcelable(ResourceGroup::class.java.classLoader)!!)
            }

            val priority = parcel.readInt()

            return ResourceGroup(
                id,
                groupName,
                groupType,
                showName,
                smallImgUrl,
                shopImgUrl,
                detailImgUrl,
                videoPreviewUrl,
                subscriptTypeNew,
                subscriptYypeHot,
                chargeLevel,
                supportHighVersion,
                supportLowVersion,
                createTime,resourceList,priority
            )
        }

        override fun newArray(size: Int): Array<ResourceGroup?>? {
            return arrayOfNulls(size)
        }
    }
}
