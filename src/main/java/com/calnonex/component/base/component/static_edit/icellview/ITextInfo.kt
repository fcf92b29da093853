/*
 * Declares parcelable text-rendering details such as font, alignment, colors, outline, shadow,
 * spacing and an optional logo. Only font size, text spacing and placeholder are writable.
 */
package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

interface ITextInfo : Parcelable {
    fun copy(): ITextInfo
    val font_name: String?
    val text_alignment: String?
    val text_color: String?
    val paint_style: String?
    val outline_width: Float
    val shadow_offset: Float
    val line_spacing: Float
    val logo_path: String?
    val logo_scale: Float
    val logo_location: String?
    var font_size: Float
    var text_spacing: Float
    var place_holder: String
    val second_color: String?
    val angle: Float
    val type: String?
}
