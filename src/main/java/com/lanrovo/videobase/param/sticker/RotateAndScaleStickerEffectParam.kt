/*
 * Parcels an id, a success flag, a rotation degree and a scale for a sticker as two ints then two
 * floats, and the CREATOR reads them back in that same order.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class RotateAndScaleStickerEffectParam(
    var nativeId: Int = -1,
    var success: Boolean = false,
    var degree: Float = 0.0f,
    var scale: Float = 0.0f,
) : IStickerEditParam {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(nativeId)
        out.writeInt(if (success) 1 else 0)
        // Swapping these two float writes would not fail at read time, but it would silently
        // exchange degree and scale, because both slots hold floats.
        out.writeFloat(degree)
        out.writeFloat(scale)
    }

    companion object {
        private class RotateAndScaleStickerEffectParamCreator : Parcelable.Creator<RotateAndScaleStickerEffectParam> {
            override fun createFromParcel(parcel: Parcel) = RotateAndScaleStickerEffectParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat()
            )

            override fun newArray(size: Int): Array<RotateAndScaleStickerEffectParam?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RotateAndScaleStickerEffectParam> = RotateAndScaleStickerEffectParamCreator()
    }

    override fun describeContents() = 0
}
