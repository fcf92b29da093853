/*
 * Holds the styling of one text element (font, size, spacing, colours, outline, shadow, alignment,
 * angle and an optional logo) behind ITextInfo and carries it across Android Parcels.
 * writeToParcel writes the sixteen fields in declaration order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so both lists must change together.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo

/**
 * Only font_size, place_holder and text_spacing can be reassigned; the defaults for type and
 * logo_scale apply only to direct construction, since the Parcel path always supplies both.
 */
data class TextInfo(
    override val font_name: String,
    override var font_size: Float,
    override val line_spacing: Float,
    override val outline_width: Float,
    override val paint_style: String,
    override var place_holder: String,
    override val second_color: String,
    override val shadow_offset: Float,
    override val text_alignment: String?,
    override val text_color: String?,
    override var text_spacing: Float,
    override val angle: Float,
    override val type: String? = "dyText",
    override val logo_path: String?,
    override val logo_location: String?,
    override val logo_scale: Float = 1.0f,
) : ITextInfo {

    /**
     * Builds a fresh instance field by field, so later writes to the var fields of either object
     * do not affect the other.
     */
    override fun copy(): ITextInfo {

        return TextInfo(
            font_name = font_name,
            font_size = font_size,
            line_spacing = line_spacing,
            outline_width = outline_width,
            paint_style = paint_style,
            place_holder = place_holder,
            second_color = second_color,
            shadow_offset = shadow_offset,
            text_alignment = text_alignment,
            text_color = text_color,
            text_spacing = text_spacing,
            angle = angle,
            type = type,
            logo_path = logo_path,
            logo_location = logo_location,
            logo_scale = logo_scale
        )
    }

    /**
     * The four non-null String fields use !!, so a null at any of those positions throws
     * NullPointerException instead of yielding an object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readFloat()
    )


    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(font_name)
        parcel.writeFloat(font_size)
        parcel.writeFloat(line_spacing)
        parcel.writeFloat(outline_width)
        parcel.writeString(paint_style)
        parcel.writeString(place_holder)
        parcel.writeString(second_color)
        parcel.writeFloat(shadow_offset)
        parcel.writeString(text_alignment)
        parcel.writeString(text_color)
        parcel.writeFloat(text_spacing)
        parcel.writeFloat(angle)
        parcel.writeString(type)
        parcel.writeString(logo_path)
        parcel.writeString(logo_location)
        parcel.writeFloat(logo_scale)
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the class's static field; newArray
     * returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<TextInfo> {
        override fun createFromParcel(parcel: Parcel): TextInfo {
            return TextInfo(parcel)
        }

        override fun newArray(size: Int): Array<TextInfo?> {
            return arrayOfNulls(size)
        }
    }

}
