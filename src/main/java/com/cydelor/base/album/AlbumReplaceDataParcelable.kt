/*
 * Parcelable record for one replaceable media slot: index, portrait flag, duration, raw and
 * compressed paths, and an optional category. The Boolean is stored as a 1/0 int, and the nullable
 * category is preceded by a presence marker.
 */
package com.cydelor.base.album

import android.os.Parcel
import android.os.Parcelable

data class AlbumReplaceDataParcelable(
    val index: Int,
    val isPortraitTemplate: Boolean,
    val duration: Int,
    var mediaRawPath: String,
    var mediaCompressedPath: String,
    var category: Int?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeInt(if (isPortraitTemplate) 1 else 0)
        parcel.writeInt(duration)
        parcel.writeString(mediaRawPath)
        parcel.writeString(mediaCompressedPath)
        // The marker has to come before the value so the reader knows whether another int follows.
        parcel.writeInt(category?.let { 1 } ?: 0)
        category?.let { parcel.writeInt(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumReplaceDataParcelable> {
        override fun createFromParcel(parcel: Parcel): AlbumReplaceDataParcelable {
            return AlbumReplaceDataParcelable(parcel)
        }

        override fun newArray(size: Int): Array<AlbumReplaceDataParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
