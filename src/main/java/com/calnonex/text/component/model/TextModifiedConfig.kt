/*
 * Records which text properties may be edited: font, size, color, alignment, letter spacing and
 * line spacing. Every flag allows editing by default. The flags travel across a Parcel as six ints
 * in a fixed order, and the constructor and writeToParcel must keep that order together.
 */
package com.calnonex.text.component.model

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.text.ITextModifiedConfig

class TextModifiedConfig(

        /**
         * 是否可以修改字体
         */
        override var textFont: Boolean = true,

        /**
         * 是否可以修改字体大小
         */
        override var textSize: Boolean = true,

        /**
         * 是否可以修改字体颜色
         */
        override var textColor: Boolean = true,

        /**
         * 是否可以修改字体对齐方式
         */
        override var textAlignment: Boolean = true,

        /**
         * 是否可以修改字间距
         */
        override var textLetterSpace: Boolean = true,
        /**
         * 是否可以修改行间距
         */
        override var textLineSpace: Boolean = true
) : ITextModifiedConfig {
    /**
     * Any nonzero int reads back as true, which matches the 1 and 0 that writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (textFont) 1 else 0)
        parcel.writeInt(if (textSize) 1 else 0)
        parcel.writeInt(if (textColor) 1 else 0)
        parcel.writeInt(if (textAlignment) 1 else 0)
        parcel.writeInt(if (textLetterSpace) 1 else 0)
        parcel.writeInt(if (textLineSpace) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for the object named CREATOR to rebuild instances from a Parcel, and newArray
     * returns an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<TextModifiedConfig> {
        override fun createFromParcel(parcel: Parcel): TextModifiedConfig {
            return TextModifiedConfig(parcel)
        }

        override fun newArray(size: Int): Array<TextModifiedConfig?> {
            return arrayOfNulls(size)
        }
    }
}
