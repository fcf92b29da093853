/*
 * Holds one text effect's full style, layout and animation settings, filled by Gson from the JSON
 * keys given in each SerializedName (the key "value" lands in mediaType and "class" in
 * renderClassName). The same object passes between Android components as a Parcelable.
 * writeToParcel flattens every field into a Parcel in one fixed order, and
 * CREATOR.createFromParcel rebuilds the object by reading the fields back in exactly that order.
 * Each of the three nullable TextAnimators groups is preceded by an int presence flag, so the
 * reader knows whether a nested payload follows.
 */
package com.calnonex.text.component.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 全量字体属性,带动画属性集合
 */
data class TextEffect(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("priority")
    val priority: Int = 0, // 优先级
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("rotation")
    val rotation: Float = 0f,
    @SerializedName("loop_mode")
    val loopMode: String = "1",
    @SerializedName("remain_duration")
    val remainDuration: Long = 1500L,
    @SerializedName("view_x_gravity")
    val viewXGravity: String? = null,
    @SerializedName("view_y_gravity")
    val viewYGravity: String? = null,
    @SerializedName("view_width")
    val viewWidth: String = "wrap",
    @SerializedName("view_height")
    val viewHeight: String = "wrap",
    @SerializedName("text_font")
    val textFont: String? = null,
    @SerializedName("text_gravity")
    val textGravity: String? = null, //文字对齐
    @SerializedName("text_size")
    val textSize: String = "0.1",
    @SerializedName("first_color")
    val firstColor: String? = null,
    @SerializedName("second_color")
    val secondColor: String? = null,
    @SerializedName("third_color")
    val thirdColor: String? = null,
    @SerializedName("shadow_color")
    val shadowColor: String = "#000000",
    @SerializedName("padding")
    val padding: Float = 0.05f,
    @SerializedName("outline_width")
    val outlineWidth: Float = 0.04f,
    @SerializedName("paint_style")
    val paintStyle: String? = null,
    @SerializedName("shadow_offset")
    val shadowOffset: Float = 0f,
    @SerializedName("line_height_multiple")
    val lineHeightMultiple: Float = 1f,
    @SerializedName("kerning_bonus")
    val kerningBonus: Float = 0f,
    @SerializedName("blending")
    val blending: String? = null,
    @SerializedName("blur")
    val isBlur: Boolean = false,
    @SerializedName("background_line_color")
    val backgroundLineColor: String? = null,
    @SerializedName("background_margin_top")
    val backgroundMarginTop: Float = 0f,
    @SerializedName("background_margin_bottom")
    val backgroundMarginBottom: Float = 0f,
    @SerializedName("background_margin_left")
    val backgroundMarginLeft: Float = 0f,
    @SerializedName("background_margin_right")
    val backgroundMarginRight: Float = 0f,
    @SerializedName("default_alpha")
    val defaultAlpha: Float = 0f,
    @SerializedName("in_animators")
    val inAnimators: TextAnimators? = null,
    @SerializedName("out_animators")
    val outAnimators: TextAnimators? = null,
    @SerializedName("continuous_animators")
    val continuousAnimators: TextAnimators? = null,
    @SerializedName("value")
    val mediaType: String? = null,
    @SerializedName("class")
    val renderClassName: String? = null,
) : Parcelable {

    // A Parcel stores no field names, so the order of writes here is the format itself. Adding,
    // removing or reordering a field means changing createFromParcel at the same position, or
    // every later read picks up the wrong value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(category)
        parcel.writeInt(priority)
        parcel.writeString(text)
        parcel.writeFloat(rotation)
        // loopMode, viewWidth, viewHeight, textSize and shadowColor have non-null Kotlin types, so
        // a String is always written for them, which is what lets the reader apply !! to these
        // fields.
        parcel.writeString(loopMode)
        parcel.writeLong(remainDuration)
        parcel.writeString(viewXGravity)
        parcel.writeString(viewYGravity)
        parcel.writeString(viewWidth)
        parcel.writeString(viewHeight)
        parcel.writeString(textFont)
        parcel.writeString(textGravity)
        parcel.writeString(textSize)
        parcel.writeString(firstColor)
        parcel.writeString(secondColor)
        parcel.writeString(thirdColor)
        parcel.writeString(shadowColor)
        parcel.writeFloat(padding)
        parcel.writeFloat(outlineWidth)
        parcel.writeString(paintStyle)
        parcel.writeFloat(shadowOffset)
        parcel.writeFloat(lineHeightMultiple)
        parcel.writeFloat(kerningBonus)
        parcel.writeString(blending)
        // The Boolean goes out as an int, true as 1 and false as 0; the reader treats any non-zero
        // int as true.
        parcel.writeInt(if (isBlur) 1 else 0)
        parcel.writeString(backgroundLineColor)
        parcel.writeFloat(backgroundMarginTop)
        parcel.writeFloat(backgroundMarginBottom)
        parcel.writeFloat(backgroundMarginLeft)
        parcel.writeFloat(backgroundMarginRight)
        parcel.writeFloat(defaultAlpha)

        // A 0 flag alone marks an absent group, while a 1 flag is followed by the nested
        // TextAnimators fields, which its own writeToParcel writes into this same parcel. For
        // example, with only outAnimators set, this part of the stream reads 0, 1, the out fields,
        // then 0.
        if (inAnimators == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            inAnimators.writeToParcel(parcel, flags)
        }

        if (outAnimators == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            outAnimators.writeToParcel(parcel, flags)
        }

        if (continuousAnimators == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            continuousAnimators.writeToParcel(parcel, flags)
        }

        // These two strings come after the variable-length animator data, so the reader lands on
        // them correctly only if each nested TextAnimators reads back exactly what it wrote.
        parcel.writeString(mediaType)
        parcel.writeString(renderClassName)
    }

    // Returning 0 declares that the written contents include no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TextEffect> = object : Parcelable.Creator<TextEffect> {

            // Named arguments fix which field gets each value, but Kotlin evaluates them left to
            // right as written, so their textual order must mirror writeToParcel. The nested
            // groups are rebuilt through the TextAnimators creator obtained from
            // parcelableCreator, after their flag has been read.
            override fun createFromParcel(parcel: Parcel) = TextEffect(
                type = parcel.readString(),
                category = parcel.readString(),
                priority = parcel.readInt(),
                text = parcel.readString(),
                rotation = parcel.readFloat(),
                loopMode = parcel.readString()!!,
                remainDuration = parcel.readLong(),

                viewXGravity = parcel.readString(),
                viewYGravity = parcel.readString(),
                viewWidth = parcel.readString()!!,
                viewHeight = parcel.readString()!!,
                textFont = parcel.readString(),
                textGravity = parcel.readString(),
                textSize = parcel.readString()!!,
                firstColor = parcel.readString(),
                secondColor = parcel.readString(),
                thirdColor = parcel.readString(),
                shadowColor = parcel.readString()!!,
                padding = parcel.readFloat(),
                outlineWidth = parcel.readFloat(),

                paintStyle = parcel.readString(),
                shadowOffset = parcel.readFloat(),
                lineHeightMultiple = parcel.readFloat(),
                kerningBonus = parcel.readFloat(),
                blending = parcel.readString(),
                isBlur = parcel.readInt() != 0,
                backgroundLineColor = parcel.readString(),
                backgroundMarginTop = parcel.readFloat(),
                backgroundMarginBottom = parcel.readFloat(),
                backgroundMarginLeft = parcel.readFloat(),
                backgroundMarginRight = parcel.readFloat(),
                defaultAlpha = parcel.readFloat(),

                inAnimators = if (parcel.readInt() == 0) null else parcelableCreator<TextAnimators>().createFromParcel(parcel),
                outAnimators = if (parcel.readInt() == 0) null else parcelableCreator<TextAnimators>().createFromParcel(parcel),
                continuousAnimators = if (parcel.readInt() == 0) null else parcelableCreator<TextAnimators>().createFromParcel(
                    parcel
                ),
                mediaType = parcel.readString(),
                renderClassName = parcel.readString(),
            )

            // Returns an array of size null slots for the framework to fill when it reads an array
            // of TextEffect.
            override fun newArray(size: Int): Array<TextEffect?> = arrayOfNulls(size)
        }
    }
}
