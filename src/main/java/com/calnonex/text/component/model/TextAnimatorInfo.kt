/*
 * Describes one text animation as read from JSON through Gson, with defaults such as a duration of
 * 500 and one blink, and lets it pass between Android components as a Parcelable. writeToParcel
 * writes the fields in declaration order, and createFromParcel reads them back in the same order,
 * so both lists must change together. The interpolator is written after an Int marker, 1 when
 * present and 0 when absent, followed by its own parcel data.
 */
package com.calnonex.text.component.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * TextAnimator 信息类
 */
data class TextAnimatorInfo(
    @SerializedName("type") val type: String? = null,
    @SerializedName("duration") val duration: Long = 500,
    @SerializedName("startTime") val startTime: Long = 0L,
    @SerializedName("reverse") val reverse: Int = 0,
    @SerializedName("from") val from: Float = 0F,
    @SerializedName("to") val to: Float = 0F,
    @SerializedName("blinks") val blinks: Int = 1,
    @SerializedName("direction")val direction:String = "",
    @SerializedName("interpolator")val interpolator:TextInterpolator? = null,
    @SerializedName("include_parent_delay")val includeParentDelay:Int = 0,

    ) : Parcelable {
    // 必须实现一个伴生对象 CREATOR ，用于创建序列化某个类的实例

    companion object CREATOR : Parcelable.Creator<TextAnimatorInfo> {
        /**
         * Reads values by position; direction is asserted non-null with !!, which holds because
         * the writer always sends the non-null direction String.
         */
        override fun createFromParcel(parcel: Parcel): TextAnimatorInfo {
            return TextAnimatorInfo(
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) TextInterpolator.createFromParcel(parcel) else null,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TextAnimatorInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     *  使用 Parcelable 序列化这个类，并将其写入 Parcel 包裹
     * */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeLong(duration)
        parcel.writeLong(startTime)
        parcel.writeInt(reverse)
        parcel.writeFloat(from)
        parcel.writeFloat(to)
        parcel.writeInt(blinks)
        parcel.writeString(direction)
        // The marker tells the reader whether to call TextInterpolator.createFromParcel or go
        // straight on to includeParentDelay.
        if (interpolator == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            interpolator.writeToParcel(parcel,flags)
        }
        parcel.writeInt(includeParentDelay)
    }

    override fun describeContents(): Int {
        return 0
    }
}
