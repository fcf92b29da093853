/*
 * Describes a watermark by an identifier, a file path, a RectF area and a nativeId that defaults
 * to -1, and lets it cross a Parcel. writeToParcel and the CREATOR's createFromParcel handle the
 * four fields in the same order. equals and hashCode cover all four fields.
 */
package com.lanrovo.videobase.param

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

class WatermarkParam(
    private val identifier: String? = null,
    private val filePath: String? = null,
    private val area: RectF = RectF(),
    val nativeId: Int = -1
) : IEditParam {

    /**
     * The area RectF goes through writeParcelable, and createFromParcel applies !! to it when
     * reading; that holds because area is non-null here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(filePath)
        parcel.writeParcelable(area, flags)
        parcel.writeInt(nativeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WatermarkParam) return false

        if (identifier != other.identifier) return false
        if (filePath != other.filePath) return false
        if (area != other.area) return false
        if (nativeId != other.nativeId) return false

        return true
    }

    /**
     * Uses the same 31-based fold over the fields equals compares; area contributes RectF's own
     * hash, and nativeId is added unchanged.
     */
    override fun hashCode(): Int {
        var result = identifier?.hashCode() ?: 0
        result = 31 * result + (filePath?.hashCode() ?: 0)
        result = 31 * result + area.hashCode()
        result = 31 * result + nativeId
        return result
    }

    override fun toString(): String {
        return "WatermarkParam(identifier=$identifier, filePath=$filePath, area=$area, nativeId=$nativeId)"
    }

    companion object CREATOR : Parcelable.Creator<WatermarkParam> {
        /**
         * Arguments are read left to right, matching the write order identifier, filePath, area,
         * nativeId.
         */
        override fun createFromParcel(parcel: Parcel): WatermarkParam {
            return WatermarkParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(WatermarkParam::class.java.classLoader)!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<WatermarkParam?> {
            return arrayOfNulls(size)
        }
    }

}
