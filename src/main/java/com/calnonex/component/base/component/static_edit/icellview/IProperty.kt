/*
 * Declares parcelable text styling: font, size, line height, stroke, shadow, tracking, opacity and
 * the text itself. Some values are writable and the others are read-only.
 */
package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

interface IProperty: Parcelable {
    fun copy(): IProperty
    var font_size: Float
    var lineHeight : Float
    val font_color : String?
    val stroke_size : Float
    val stroke_color : String?
    val shadow_offset : Float
    val shadow_color : String?
    val leading: Float

    /**
     * 水平居中(left,center,right)
     * */
    val gravity : String?
    val typeface : String?
    var font: String
    val style: String?
    var tracking: Float
    var text: String
    val opacity: Float
}
