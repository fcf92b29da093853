/*
 * Album picker configuration that Gson can fill through the SerializedName keys and that can be
 * passed as a Parcelable. Booleans are stored inverted: true is written as 0 and read back as true
 * when the int equals 0, so the writer and reader must change together. The items list is not
 * parceled, so a recreated Property has an empty list.
 */
package com.cydelor.base.album

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Property(
    @SerializedName("enableRecentLayout")
    var enableRecentLayout: Boolean = true,
    @SerializedName("enableShowItemForeground")
    var enableShowItemForeground: Boolean = false,
    @SerializedName("enableCamera")
    var enableCamera: Boolean = false,
    @SerializedName("type")
    var type: Int = 1,
    @SerializedName("preferVideo")
    var preferVideo: Boolean = false,
    @SerializedName("preferTabMode")
    var preferTabMode: Int = 2,
    @SerializedName("paddingBottom")
    var paddingBottom: Int = 0
) : Parcelable {

    /**
     * Because it is declared in the body, items is left out of the data class's equals, hashCode,
     * toString and copy, and JvmField exposes it as a plain Java field.
     */
    @JvmField
    var items: List<AlbumItemFactory> = ArrayList()

    /**
     * Starts from the defaults through this(), then overwrites each field in the same order that
     * writeToParcel uses.
     */
    private constructor(source: Parcel) : this() {
        enableRecentLayout = source.readInt() == 0
        enableShowItemForeground = source.readInt() == 0
        enableCamera = source.readInt() == 0
        type = source.readInt()
        preferVideo = source.readInt() == 0
        preferTabMode = source.readInt()
        paddingBottom = source.readInt()
    }


    companion object CREATOR : Parcelable.Creator<Property> {
        override fun createFromParcel(source: Parcel): Property {
            return Property(source)
        }

        override fun newArray(size: Int): Array<Property?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // With enableRecentLayout true, 0 is written here, and the constructor's == 0 check turns
        // it back into true.
        dest.writeInt(if (enableRecentLayout) 0 else 1)
        dest.writeInt(if (enableShowItemForeground) 0 else 1)
        dest.writeInt(if (enableCamera) 0 else 1)
        dest.writeInt(type)
        dest.writeInt(if (preferVideo) 0 else 1)
        dest.writeInt(preferTabMode)
        dest.writeInt(paddingBottom)
    }


}
