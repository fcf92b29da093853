/*
 * Writes the picked paths by slot, plus the category, into a Parcel and rebuilds them from it. The
 * reading constructor must follow the write order exactly: category, entry count, then each slot
 * with its path.
 */
package com.lanbetec

import android.os.Parcel
import android.os.Parcelable

/** The select view's picked paths (slot -> path) and its category, kept across a recreate. */
class GallerySelectViewSavedState() : Parcelable {
    val pathMap: HashMap<Int, String> = HashMap()
    var categoryType: Int = 0

    private constructor(parcel: Parcel) : this() {
        categoryType = parcel.readInt()
        // The count written by writeToParcel decides how many slot and path pairs are read back.
        repeat(parcel.readInt()) {
            val slot = parcel.readInt()
            // A null string read back becomes an empty path.
            pathMap[slot] = parcel.readString().orEmpty()
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(categoryType)
        dest.writeInt(pathMap.size)
        for ((slot, path) in pathMap) {
            dest.writeInt(slot)
            dest.writeString(path)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GallerySelectViewSavedState> {
        override fun createFromParcel(parcel: Parcel) = GallerySelectViewSavedState(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GallerySelectViewSavedState>(size)
    }
}
