/*
 * Carries a change to a sticker's time range through a Parcel: the editor id, a success flag, the
 * start and end times before and after the change, and a mode code. The creator rebuilds the
 * object by reading seven values in the order writeToParcel writes them, so adding, removing or
 * reordering a field means changing both methods together.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

/**
 * 用于调整贴图边框显示
 *
 * @property nativeId 编辑器对应唯一标志id
 * @property success 执行是否成功
 * @property preStartMs 调节前的贴图开始时间
 * @property preEndMs 调节前的贴图结束时间
 * @property startMs 调节后的贴图开始时间
 * @property endMs 调节后的贴图结束时间
 * @property mode 调节模式
 */
data class AdjustBorderStickerEffectParam(
    var nativeId: Int = -1,
    var success: Boolean = false,
    private var preStartMs: Int = 0,
    private var preEndMs: Int = 0,
    private var startMs: Int = 0,
    private var endMs: Int = 0,
    private var mode: Int = 0
) : IStickerEditParam {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdjustBorderStickerEffectParam> = object : Parcelable.Creator<AdjustBorderStickerEffectParam> {
            override fun createFromParcel(parcel: Parcel): AdjustBorderStickerEffectParam {
                // The positional arguments take the values in write order: nativeId, success,
                // preStartMs, preEndMs, startMs, endMs, mode. Swapping two of these ints would
                // silently exchange two times rather than fail.
                return AdjustBorderStickerEffectParam(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<AdjustBorderStickerEffectParam?> {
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
        parcel.writeInt(preStartMs)
        parcel.writeInt(preEndMs)
        parcel.writeInt(startMs)
        parcel.writeInt(endMs)
        parcel.writeInt(mode)
    }
}
