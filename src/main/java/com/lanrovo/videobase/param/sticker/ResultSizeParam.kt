/*
 * Passes a result width and height, with an id and a success flag, through a Parcel as four ints,
 * in the order the companion CREATOR reads them back.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class ResultSizeParam(
    var nativeId: Int = -1,
    var success: Boolean = false,
    var resultWidth: Int = 0,
    var resultHeight: Int = 0
) : IStickerEditParam {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(nativeId)
        out.writeInt(if (success) 1 else 0)
        out.writeInt(resultWidth)
        out.writeInt(resultHeight)
    }

    companion object {
        private class ResultSizeParamCreator : Parcelable.Creator<ResultSizeParam> {
            override fun createFromParcel(parcel: Parcel) = ResultSizeParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<ResultSizeParam?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR : Parcelable.Creator<ResultSizeParam> = ResultSizeParamCreator()
    }

    override fun describeContents() = 0
}
