/*
 * Carries the recording length limit through a Parcel together with the editor id and a success
 * flag. writeToParcel writes three ints in a fixed order, and the creator reads them back in that
 * same order to rebuild the object.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

/**
 * 录制的限制长度参数
 *
 * @property nativeId 编辑器对应唯一标志id
 * @property success 执行是否成功
 * @property recordLimitLength 录制的限制长度
 */
data class RecordLimitLengthParam(
    var nativeId: Int = -1,
    var success: Boolean = false,
    private var recordLimitLength: Int = 0
) : IStickerEditParam {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordLimitLengthParam> = object : Parcelable.Creator<RecordLimitLengthParam> {
            override fun createFromParcel(parcel: Parcel): RecordLimitLengthParam {
                return RecordLimitLengthParam(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<RecordLimitLengthParam?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        parcel.writeInt(if(success)1 else 0)
        // The limit is written as a plain int with no range check, so zero or negative values pass
        // through unchanged.
        parcel.writeInt(recordLimitLength)
    }
}
