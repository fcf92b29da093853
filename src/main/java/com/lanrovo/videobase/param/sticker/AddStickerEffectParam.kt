/*
 * Carries the arguments and result of adding a sticker through a Parcel: the editor id, a success
 * flag, the resource path and the display size. writeToParcel and CREATOR must keep the same field
 * order (int, boolean as int, string, int, int), because a Parcel holds no field names.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

/**
 * 新增贴图
 *
 * @property nativeId 编辑器唯一标志
 * @property success 执行是否成功
 * @property resPath 贴图资源路径
 * @property width 贴图的显示大小
 * @property height 贴图的显示大小
 */
data class AddStickerEffectParam (
    var nativeId: Int = -1,
    var success: Boolean = false,
    private var resPath: String = "",
    private var width: Int = 0,
    private var height: Int = 0
) : IStickerEditParam {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddStickerEffectParam> = object : Parcelable.Creator<AddStickerEffectParam> {
            override fun createFromParcel(parcel: Parcel): AddStickerEffectParam {
                // Reads the fields in exactly the order writeToParcel wrote them. A null string
                // read back becomes an empty path, so resPath stays non-null.
                return AddStickerEffectParam(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString() ?: "",
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<AddStickerEffectParam?> {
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
        parcel.writeString(resPath)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }
}
