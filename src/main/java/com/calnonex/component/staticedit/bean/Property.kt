/*
 * Holds the text style of an editable cell as a data class that implements IProperty and can
 * travel between Android components in a Parcel. The secondary constructor and writeToParcel read
 * and write the fields in one fixed order, strings and floats in lockstep. CREATOR rebuilds an
 * instance through that constructor, and copy() returns a new instance with the same values.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.IProperty

/**
 * text, font, tracking, lineHeight and font_size are var and can change after construction, while
 * every other field is fixed once built.
 */
data class Property(
    override var text: String,
    override val typeface: String,
    override var font: String,
    override var tracking: Float,
    override val leading: Float,
    override var lineHeight: Float,
    override val opacity: Float,
    override val gravity: String,
    override val font_color: String,
    override var font_size: Float,
    override val stroke_color: String?,
    override val stroke_size: Float,
    override val shadow_color: String,
    override val shadow_offset: Float,
    override val style: String?
) : IProperty, Parcelable {
    /**
     * Every field is a String or a Float, so changing a var on the returned copy leaves this
     * instance as it was.
     */
    override fun copy(): IProperty {
        return Property(
            text = this.text,
            typeface = this.typeface,
            font = this.font,
            tracking = this.tracking,
            leading = this.leading,
            lineHeight = this.lineHeight,
            opacity = this.opacity,
            gravity = this.gravity,
            font_color = this.font_color,
            font_size = this.font_size,
            stroke_color = this.stroke_color,
            stroke_size = this.stroke_size,
            shadow_color = this.shadow_color,
            shadow_offset = this.shadow_offset,
            style = this.style
        )
    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them. The !! throws
     * NullPointerException if a non-null String field comes back null, while stroke_color and
     * style are allowed to stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readString()
    ) {
    }

    /**
     * Keep this order in step with the Parcel constructor, and add any new field at the same
     * position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(typeface)
        parcel.writeString(font)
        parcel.writeFloat(tracking)
        parcel.writeFloat(leading)
        parcel.writeFloat(lineHeight)
        parcel.writeFloat(opacity)
        parcel.writeString(gravity)
        parcel.writeString(font_color)
        parcel.writeFloat(font_size)
        parcel.writeString(stroke_color)
        parcel.writeFloat(stroke_size)
        parcel.writeString(shadow_color)
        parcel.writeFloat(shadow_offset)
        parcel.writeString(style)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field to unparcel this type, and the arrays from
     * newArray start filled with null.
     */
    companion object CREATOR : Parcelable.Creator<Property> {
        override fun createFromParcel(parcel: Parcel): Property {
            return Property(parcel)
        }

        override fun newArray(size: Int): Array<Property?> {
            return arrayOfNulls(size)
        }
    }
}
