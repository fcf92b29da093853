/*
 * Holds an input path, an optional output path and a target width and height for preprocessing,
 * and moves them across a Parcel.
 */
package com.lanrovo.videobase.bean

import android.os.Parcel
import android.os.Parcelable

data class PreprocessConfig(
    val inputPath: String,
    val outputPath: String?,
    val width: Int,
    val height: Int
) : IEditorConfig {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(inputPath)
        // outputPath may be null: writeString accepts null, and readString in createFromParcel
        // gives it back as null into the nullable field.
        parcel.writeString(outputPath)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<PreprocessConfig> {
        override fun createFromParcel(parcel: Parcel): PreprocessConfig {
            return PreprocessConfig(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PreprocessConfig?> {
            return arrayOfNulls(size)
        }
    }
}
