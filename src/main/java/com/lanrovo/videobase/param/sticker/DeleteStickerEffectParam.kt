/*
 * Carries a sticker deletion request and its result through a Parcel: the editor id, a success
 * flag and the position of the sticker to remove. The creator reads an int, an int-encoded boolean
 * and a long, in the order writeToParcel writes them.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

/**
 * 根据选择删除对应的sticker
 *
 * @property nativeId 编辑器唯一标志
 * @property success 执行是否成功
 * @property position 需要删除的贴图的position
 */
data class DeleteStickerEffectParam(
    var nativeId: Int = -1,
    var success: Boolean = false,
    private var position: Long = 0
) : IStickerEditParam {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteStickerEffectParam> = object : Parcelable.Creator<DeleteStickerEffectParam> {
            override fun createFromParcel(parcel: Parcel): DeleteStickerEffectParam {
                return DeleteStickerEffectParam(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<DeleteStickerEffectParam?> {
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
        // position is a Long, so it must be written with writeLong for the creator's readLong to
        // consume the same value.
        parcel.writeLong(position)
    }
}
