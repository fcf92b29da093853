/*
 * Carries the setup values for the sticker module through a Parcel: the editor id, a success flag,
 * the default pipeline directory and an encryption flag. The creator reads back the same four
 * values in the order writeToParcel writes them.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

/**
 * 初始化贴图模块的基本参数
 *
 * @property nativeId 编辑器对应唯一标志id
 * @property success 执行是否成功
 * @property defaultPath 默认pipeline目录
 * @property isEncrypt 是否加密
 */
data class InitStickerEffectParam(
    var nativeId: Int = -1,
    var success: Boolean = false,
    private var defaultPath: String? = "",
    private var isEncrypt: Boolean = false
) : IStickerEditParam {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InitStickerEffectParam> = object : Parcelable.Creator<InitStickerEffectParam> {
            override fun createFromParcel(parcel: Parcel): InitStickerEffectParam {
                // defaultPath is nullable here, so a null written by writeString is read back as
                // null and kept rather than replaced by an empty string.
                return InitStickerEffectParam(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<InitStickerEffectParam?> {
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
        parcel.writeString(defaultPath)
        parcel.writeInt(if(isEncrypt)1 else 0)
    }
}
