/*
 * Uses the same layout as the start-record param: the id, then the success flag as 1 or 0, as two
 * ints that the CREATOR reads back in that order.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

class StopRecordParam(
    var nativeId: Int = -1,
    var success: Boolean = false
) : IStickerEditParam {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(nativeId)
        out.writeInt(if (success) 1 else 0)
    }

    companion object {
        private class StopRecordParamCreator : Parcelable.Creator<StopRecordParam> {
            override fun createFromParcel(parcel: Parcel) = StopRecordParam(parcel.readInt(), parcel.readInt() != 0)

            override fun newArray(size: Int): Array<StopRecordParam?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR : Parcelable.Creator<StopRecordParam> = StopRecordParamCreator()
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0
}
