/*
 * Carries an id, a success flag and an X and Y offset for a sticker through a Parcel, written as
 * two ints then two floats and rebuilt by the CREATOR in the same order.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class TranslateStickerEffectParam(
    var nativeId: Int = -1,
    var success: Boolean = false,
    var offX: Float = 0.0f,
    var offY: Float = 0.0f,
) : IStickerEditParam {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(nativeId)
        out.writeInt(if (success) 1 else 0)
        out.writeFloat(offX)
        out.writeFloat(offY)
    }

    companion object {
        private class TranslateStickerEffectParamCreator : Parcelable.Creator<TranslateStickerEffectParam> {
            /**
             * The read order must stay in step with writeToParcel: offX is read before offY, and a
             * mismatch would swap them without error.
             */
            override fun createFromParcel(parcel: Parcel) = TranslateStickerEffectParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat()
            )

            override fun newArray(size: Int): Array<TranslateStickerEffectParam?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TranslateStickerEffectParam> = TranslateStickerEffectParamCreator()
    }

    override fun describeContents() = 0
}
