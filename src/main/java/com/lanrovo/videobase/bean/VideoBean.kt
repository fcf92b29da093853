/*
 * Describes a video by its path, size, duration, bitrate, frame rate, rotation and a size figure,
 * and moves these across a Parcel. The companion hides the creator class behind a public CREATOR
 * field, and fromVideoInfo builds a bean from a VideoInfo one field at a time.
 */
package com.lanrovo.videobase.bean

import android.os.Parcel
import android.os.Parcelable
import com.cydelor.codecsdk.base.bean.VideoInfo

data class VideoBean(
    val path: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val duration: Long = 0,
    val bitrate: Int = 0,
    val frameRate: Float = 0f,
    val rotation: Int = 0,
    val size: Float = 0f
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the reads in VideoBeanCreator, including where the float frameRate and
     * size fall among the ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(duration)
        parcel.writeInt(bitrate)
        parcel.writeFloat(frameRate)
        parcel.writeInt(rotation)
        parcel.writeFloat(size)
    }

    companion object VideoBeanCompanion {
        private class VideoBeanCreator : Parcelable.Creator<VideoBean> {
            override fun createFromParcel(parcel: Parcel): VideoBean {
                return VideoBean(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<VideoBean?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<VideoBean> = VideoBeanCreator()

        fun fromVideoInfo(videoInfo: VideoInfo): VideoBean {
            return VideoBean(
                videoInfo.path ?: "",
                videoInfo.width,
                videoInfo.height,
                videoInfo.duration,
                videoInfo.bitrate,
                videoInfo.frameRate,
                videoInfo.rotation,
                videoInfo.size
            )
        }
    }
}
