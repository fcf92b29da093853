/*
 * Holds one audio file's metadata and makes it Parcelable so it can be passed in a Parcel. equals,
 * hashCode and toString each cover the same eight properties. writeToParcel and ParcelCreator must
 * keep one field order.
 */
package com.cydelor.slideplayer.module.music

import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateUtils
import com.calnonex.component.base.component.music.IAudioInfo

data class AudioInfo(
        override var name: String,
        override var path: String,
        override var size: Long,
        override var duration: Long,
        override var createTime: Long,
        override var mimeType: String,
        override var album: String = "",
        override var artist: String = ""
) : IAudioInfo {
    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all eight properties, and the exact class check makes null or any other class
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != AudioInfo::class.java) return false

        other as AudioInfo

        if (name != other.name) return false
        if (path != other.path) return false
        if (size != other.size) return false
        if (duration != other.duration) return false
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        if (createTime != other.createTime) return false
        if (mimeType != other.mimeType) return false
        if (album != other.album) return false
        if (artist != other.artist) return false

        return true
    }

    // Formatted Duration
    override val durationFormat: String
        get() = DateUtils.formatElapsedTime(
                duration / 1000)

    // 获取去掉换行的名字
    override val nameFormat: String
        get() = name.replace("\n", "")

    /**
     * Hashes the same eight properties that equals compares, so equal objects give equal hashes.
     */
    override fun hashCode(): Int {
        return listOf(name, path, size, duration, createTime, mimeType, album, artist).hashCode()
    }

    override fun toString(): String {
        return "AudioInfo(name=$name, path=$path, size=$size, duration=$duration, createTime=$createTime, mimeType=$mimeType, album=$album, artist=$artist)"
    }

    /**
     * The write order here must match the constructor argument order read back in
     * createFromParcel, or values land in the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(path)
        out.writeLong(size)
        out.writeLong(duration)
        out.writeLong(createTime)
        out.writeString(mimeType)
        out.writeString(album)
        out.writeString(artist)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where the Parcelable machinery
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AudioInfo> = ParcelCreator()
    }

    internal class ParcelCreator : Parcelable.Creator<AudioInfo> {
        override fun createFromParcel(parcel: Parcel): AudioInfo {
            return AudioInfo(parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readLong(),
                    parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<AudioInfo?> {
            return arrayOfNulls(size)
        }
    }
}
