/*
 * Holds the inputs and output settings for a blend job: a source image, a list of face videos,
 * optional audio, an output path and size, and a strict-mode flag. It is passed as a Parcelable,
 * and fields are written and read in one fixed order. Each FaceVideo is serialized inline through
 * its own parcel methods.
 */
package com.cydelor.faceanimtool.encoder

import android.os.Parcel
import android.os.Parcelable

data class AnimateBlendConfig(
    var imagePath: String = "",
    var faceVideos: List<FaceVideo> = listOf(),
    var audioPath: String? = null,
    var savePath: String = "",
    var saveWidth: Int = 0,
    var saveHeight: Int = 0,
    var isStrictMode: Boolean = true
) : Parcelable {

    /**
     * Only the image path and at least one face video are checked; the save path and size are not,
     * so a config with a zero-sized output still counts as valid.
     */
    fun isValid(): Boolean = imagePath.isNotEmpty() && faceVideos.isNotEmpty()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imagePath)
        // Count followed by each video written in place, without null markers
        parcel.writeInt(faceVideos.size)
        for (video in faceVideos) {
            video.writeToParcel(parcel, flags)
        }
        parcel.writeString(audioPath)
        parcel.writeString(savePath)
        parcel.writeInt(saveWidth)
        parcel.writeInt(saveHeight)
        // The boolean is stored as an int, 1 for true and 0 for false, and any nonzero value reads
        // back as true.
        parcel.writeInt(if (isStrictMode) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnimateBlendConfig> {
        override fun createFromParcel(parcel: Parcel): AnimateBlendConfig {
            // Reads must follow the exact write order. imagePath and savePath are forced non-null
            // because writeToParcel stores non-null strings there, while audioPath may come back
            // null.
            val imagePath = parcel.readString()!!
            val count = parcel.readInt()
            // Videos are read inline through FaceVideo.CREATOR as many times as the written count,
            // e.g. a count of 2 consumes two path-and-rect pairs before audioPath is read.
            val faceVideos = ArrayList<FaceVideo>(count)
            repeat(count) {
                faceVideos.add(FaceVideo.CREATOR.createFromParcel(parcel))
            }
            return AnimateBlendConfig(
                imagePath,
                faceVideos,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AnimateBlendConfig?> {
            return arrayOfNulls(size)
        }
    }
}
