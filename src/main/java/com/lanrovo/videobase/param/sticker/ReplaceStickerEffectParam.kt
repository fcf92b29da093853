/*
 * Carries a sticker replacement's id, success flag, start and end positions and path across a
 * Parcel. writeToParcel flattens the fields in a fixed order, and the companion CREATOR rebuilds
 * an instance by reading them back in that same order.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class ReplaceStickerEffectParam(
    var nativeId: Int = -1,
    var success: Boolean = false,
    var startPosition: Int = 0,
    var endPosition: Int = 0,
    var path: String = ""
) : IStickerEditParam {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(nativeId)
        // The Boolean goes out as 1 or 0, and the creator reads any nonzero int back as true.
        out.writeInt(if (success) 1 else 0)
        out.writeInt(startPosition)
        out.writeInt(endPosition)
        out.writeString(path)
    }

    companion object {
        private class ReplaceStickerEffectParamCreator : Parcelable.Creator<ReplaceStickerEffectParam> {
            override fun createFromParcel(parcel: Parcel) = ReplaceStickerEffectParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<ReplaceStickerEffectParam?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR : Parcelable.Creator<ReplaceStickerEffectParam> = ReplaceStickerEffectParamCreator()
    }

    override fun describeContents() = 0
}
