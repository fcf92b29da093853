/*
 * Pairs a resource name and type id with a hash string and its ResourceDownloadState, and parcels
 * all four. The state travels as its enum constant name.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import android.os.Parcelable

data class ResourceState(
    val resName: String,
    val resTypeId: Int,
    var urlMd5: String,
    var state: ResourceDownloadState,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(resName)
        writeInt(resTypeId)
        writeString(urlMd5)
        // valueOf on the reading side throws IllegalArgumentException when this name matches no
        // constant of ResourceDownloadState.
        writeString(state.name)
    }

    companion object CREATOR : Parcelable.Creator<ResourceState> {
        override fun createFromParcel(parcel: Parcel): ResourceState {
            return ResourceState(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                ResourceDownloadState.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ResourceState?> {
            return arrayOfNulls(size)
        }
    }
}
