/*
 * Bundles extra resource details (video ratio, image count, media config names, file name,
 * category, path and theme fields) and writes them to a Parcel one field at a time.
 */
package com.calnonex.component.base.component.res

import android.os.Parcel
import android.os.Parcelable

data class Extra(val videoRatio: String, val resImageNum: Int, val resMediaCfg: MutableList<String>,
                 val fileName: String, val category: Int, val path: String, val themeName: String,
                 val themeType: String) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Extra> {
        override fun createFromParcel(parcel: Parcel): Extra {
            // The arguments must be read in the exact order that writeToParcel writes them:
            // string, int, string list, string, int, then three strings. Swapping any two reads
            // shifts every later value.
            return Extra(parcel.readString(),parcel.readInt(), parcel.createStringArrayList(),
                    parcel.readString(), parcel.readInt(),parcel.readString(),
                    parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Extra?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // this@Extra names the Extra properties explicitly, because run makes the Parcel the
            // receiver.
            writeString(this@Extra.videoRatio)
            writeInt(this@Extra.resImageNum)
            writeStringList(this@Extra.resMediaCfg)
            writeString(this@Extra.fileName)
            writeInt(this@Extra.category)
            writeString(this@Extra.path)
            writeString(this@Extra.themeName)
            writeString(this@Extra.themeType)
        }
    }

}
