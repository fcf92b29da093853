/*
 * Names a video file, a sample count and start and end bounds for frame sampling, and moves them
 * across a Parcel. Every field has an empty or zero default, so a no-argument instance is valid.
 */
package com.lanrovo.videobase.bean

import android.os.Parcel
import android.os.Parcelable

data class FrameReaderConfig(
    val path: String = "",
    val sampleNumber: Int = 0,
    val sampleStart: Long = 0,
    val sampleEnd: Long = 0
) : IEditorConfig {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the reads in createFromParcel, because swapping the two longs
        // would silently exchange start and end.
        parcel.writeString(path)
        parcel.writeInt(sampleNumber)
        parcel.writeLong(sampleStart)
        parcel.writeLong(sampleEnd)
    }

    companion object CREATOR : Parcelable.Creator<FrameReaderConfig> {
        override fun createFromParcel(parcel: Parcel): FrameReaderConfig {
            return FrameReaderConfig(
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<FrameReaderConfig?> {
            return arrayOfNulls(size)
        }
    }
}
