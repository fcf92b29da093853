/*
 * Parcels only an id and a success flag as two ints; unlike the data-class params, it gets no
 * generated equals, copy or toString.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

class StartRecordParam(
    var nativeId: Int = -1,
    var success: Boolean = false
) : IStickerEditParam {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(nativeId)
        out.writeInt(if (success) 1 else 0)
    }

    companion object {
        private class StartRecordParamCreator : Parcelable.Creator<StartRecordParam> {
            /**
             * Reads the id first, then maps any nonzero int to true.
             */
            override fun createFromParcel(parcel: Parcel) = StartRecordParam(parcel.readInt(), parcel.readInt() != 0)

            override fun newArray(size: Int): Array<StartRecordParam?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR : Parcelable.Creator<StartRecordParam> = StartRecordParamCreator()
    }

    override fun describeContents() = 0
}
