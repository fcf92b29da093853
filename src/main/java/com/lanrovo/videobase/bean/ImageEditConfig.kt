/*
 * Holds a duration, frame rate and output size for image editing, defaulting to 10000, 30 and a
 * zero size, and moves them across a Parcel in declaration order.
 */
package com.lanrovo.videobase.bean

import android.os.Parcel
import android.os.Parcelable

data class ImageEditConfig(
    val duration: Long = 10000,
    val frameRate: Int = 30,
    val width: Int = 0,
    val height: Int = 0
) : IEditorConfig {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(duration)
        parcel.writeInt(frameRate)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<ImageEditConfig> {
        override fun createFromParcel(parcel: Parcel): ImageEditConfig {
            return ImageEditConfig(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ImageEditConfig?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The default 0 by 0 size gives 0, so false, which means no size is set; 1080 by 1920 gives
     * 2073600, so true.
     */
    fun hasArea() = width * height > 0
}
