/*
 * Holds a source video path, two on/off switches and a thread count for portrait processing, and
 * moves them across a Parcel.
 */
package com.lanrovo.videobase.bean

import android.os.Parcel
import android.os.Parcelable

data class PortraitConfig(
    val videoPath: String,
    val useSkipFrame: Boolean,
    val useDiskCache: Boolean,
    val threadCount: Int
) : IEditorConfig {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoPath)
        // Each flag is written as Int 1 or 0, and createFromParcel maps any nonzero Int back to
        // true. The two flags and threadCount must therefore be read in the order they were
        // written.
        parcel.writeInt(if (useSkipFrame) 1 else 0)
        parcel.writeInt(if (useDiskCache) 1 else 0)
        parcel.writeInt(threadCount)
    }

    companion object CREATOR : Parcelable.Creator<PortraitConfig> {
        override fun createFromParcel(parcel: Parcel): PortraitConfig {
            return PortraitConfig(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PortraitConfig?> {
            return arrayOfNulls(size)
        }
    }

}
