/*
 * Carries a render frame object request through a Parcel: the editor id, a success flag and
 * whether it is full screen. It is a plain class rather than a data class, so it has no generated
 * equals, hashCode or copy.
 */
package com.lanrovo.videobase.param.sticker

import android.os.Parcel
import android.os.Parcelable

/**
 * 渲染帧对象
 *
 * @property nativeId 编辑器对应唯一标志id
 * @property success 执行是否成功
 * @property isFullScreen 是否为全屏
 */
class FboParam (var nativeId: Int = -1,
                 var success: Boolean = false,
                 private var isFullScreen: Boolean = false
) : IStickerEditParam {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FboParam> = object : Parcelable.Creator<FboParam> {
            override fun createFromParcel(parcel: Parcel): FboParam {
                return FboParam(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<FboParam?> {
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
        // Both booleans are encoded as 1 or 0, and the creator decodes any non-zero int as true.
        parcel.writeInt(if(isFullScreen)1 else 0)
    }
}
