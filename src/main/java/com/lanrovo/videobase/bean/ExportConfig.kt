/*
 * Bundles an export's output path, frame size, frame rate and edit parameters, and moves them
 * across a Parcel in a fixed order.
 */
package com.lanrovo.videobase.bean

import android.os.Parcel
import android.os.Parcelable
import com.lanrovo.videobase.param.VideoEditParam

data class ExportConfig(
    val outputPath: String,
    val width: Int,
    val height: Int,
    val fps: Int,
    val editParam: VideoEditParam
) : IEditorConfig {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(outputPath)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(fps)
        // editParam is written inline right after fps rather than as its own Parcelable entry, so
        // createFromParcel must read it last with VideoEditParam.CREATOR.
        editParam.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<ExportConfig> {
        override fun createFromParcel(parcel: Parcel): ExportConfig {
            return ExportConfig(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                VideoEditParam.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ExportConfig?> {
            return arrayOfNulls(size)
        }
    }
}
