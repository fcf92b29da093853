/*
 * Holds a parsed layout description (root path, version, canvas size, aspect ratio and a list of
 * layers) plus nested layer, text, action and reference records, each of which can travel through
 * an Android Parcel. Every class writes its fields in a fixed order in writeToParcel and reads
 * them back in that same order in its Parcel constructor, and each companion CREATOR rebuilds
 * instances from that stream. Layers point at other layers by id through Ref entries;
 * Layer.isBgLayer inspects those refs, and LayoutResolver groups layers by them.
 */
package com.cydelor.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * layout 解析实体对象
 */
open class Layout() : Parcelable {

    //json文件根目录
    var rootPath = ""

    /**
     * 版本号
     */
    var version = 2.0

    /**
     * 画布尺寸，数值以逗号分隔，可能带大括号
     */
    var canvas_size = "{375,667}"

    /**
     * 长宽比
     */
    var aspect_ratio = "16:9"

    /**
     * May be null; writeTypedList writes a null list as a marker that createTypedArrayList turns
     * back into null.
     */
    var layers: List<Layer>? = null

    /**
     * Reads rootPath, version, canvas_size, aspect_ratio and layers in exactly the order
     * writeToParcel writes them; changing one side without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        rootPath = parcel.readString().toString()
        version = parcel.readDouble()
        canvas_size = parcel.readString().toString()
        aspect_ratio = parcel.readString().toString()
        // Rebuilds each element through the Layer companion CREATOR.
        layers = parcel.createTypedArrayList(Layer)
    }

    //去掉大括号后按逗号拆分，返回第一个值，最小为0
    fun getCanvasWidth(): Int {
        // The stripped string is stored back into canvas_size, so after the first call the field
        // holds "375,667" rather than "{375,667}", and that form is what writeToParcel then sends.
        canvas_size = canvas_size.replace("{", "").replace("}", "")
        val split = canvas_size.split(",").toTypedArray()
        // With the default value this is 375. A first value with a space, such as " 375,667", or
        // any non-integer first value throws NumberFormatException.
        return split[0].toInt().coerceAtLeast(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rootPath)
        parcel.writeDouble(version)
        parcel.writeString(canvas_size)
        parcel.writeString(aspect_ratio)
        parcel.writeTypedList(layers)
    }

    /**
     * Android looks up this companion by the CREATOR name to build Layout instances and arrays
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Layout> {
        override fun createFromParcel(parcel: Parcel): Layout {
            return Layout(parcel)
        }

        override fun newArray(size: Int): Array<Layout?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One layer of the layout; editable holds YES (1) or NO (0), and refs link this layer to other
     * layers through their ids.
     */
    open class Layer() : Parcelable {
        var constraints: FloatArray? = null
        var id: String? = null
        var type: String? = null
        var res_path: String? = null
        var refs: List<Ref>? = null
        var text_info: TextInfo? = null
        var editable = 0
        private var isBgLayer = false
        var actions: List<Action>? = null

        /**
         * Reads constraints, id, type, res_path and editable in the same order writeToParcel
         * writes them.
         */
        constructor(parcel: Parcel) : this() {
            constraints = parcel.createFloatArray()
            id = parcel.readString()
            type = parcel.readString()
            res_path = parcel.readString()
            editable = parcel.readInt()
        }

        /**
         * Returns true at the first ref whose type is "image" (Layer.TYPE_IMAGE, the same string
         * as Ref.TYPE_IMAGE); null or empty refs give false. Example: refs typed transition, then
         * image, return true at the second ref.
         */
        fun isBgLayer(): Boolean {
            if (refs == null) return false
            for (i in refs!!.indices) {
                if (refs!![i].type == TYPE_IMAGE) {
                    return true
                }
            }
            return false
        }

        fun setBgLayer(bgLayer: Boolean) {
            isBgLayer = bgLayer
        }

        companion object CREATOR : Parcelable.Creator<Layer> {

            const val TYPE_IMAGE = "image"
            const val TYPE_VIDEO = "video"
            const val TYPE_TEXT = "text"
            const val TYPE_PLACEHOLDER = "placeHolder"

            /**
             * LayoutResolver.groupLayerList treats a layer as editable only when editable equals
             * YES.
             */
            const val YES = 1
            const val NO = 0

            override fun createFromParcel(parcel: Parcel): Layer {
                return Layer(parcel)
            }

            override fun newArray(size: Int): Array<Layer?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloatArray(constraints)
            parcel.writeString(id)
            parcel.writeString(type)
            parcel.writeString(res_path)
            parcel.writeInt(editable)
        }

    }

    /**
     * Text styling for a layer; line_spacing starts at 1 and the other numeric fields at 0 until
     * they are set.
     */
    open class TextInfo() : Parcelable {
        var font_name: String? = null
        var font_size = 0f
        var text_color: String? = null
        var text_spacing = 0f
        var place_holder: String? = null
        var text_alignment: String? = null
        var line_spacing = 1f
        var paint_style: String? = ""
        var shadow_offset = 0f
        var outline_width = 0f

        /**
         * The read order (font_name, font_size, place_holder, text_alignment, text_color,
         * text_spacing, line_spacing, paint_style, shadow_offset, outline_width) follows
         * writeToParcel rather than the declaration order, so both methods must change together.
         */
        constructor(parcel: Parcel) : this() {
            font_name = parcel.readString()
            font_size = parcel.readFloat()
            place_holder = parcel.readString()
            text_alignment = parcel.readString()
            text_color = parcel.readString()
            text_spacing = parcel.readFloat()
            line_spacing = parcel.readFloat()
            paint_style = parcel.readString().toString()
            shadow_offset = parcel.readFloat()
            outline_width = parcel.readFloat()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(font_name)
            parcel.writeFloat(font_size)
            parcel.writeString(place_holder)
            parcel.writeString(text_alignment)
            parcel.writeString(text_color)
            parcel.writeFloat(text_spacing)
            parcel.writeFloat(line_spacing)
            parcel.writeString(paint_style)
            parcel.writeFloat(shadow_offset)
            parcel.writeFloat(outline_width)
        }

        companion object CREATOR : Parcelable.Creator<TextInfo> {
            override fun createFromParcel(parcel: Parcel): TextInfo {
                return TextInfo(parcel)
            }

            override fun newArray(size: Int): Array<TextInfo?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * An action attached to a layer; intensity starts at 1.0 and boken_type at an empty string.
     */
    open class Action() : Parcelable {
        var type: String? = null
        var path: String? = null
        var intensity = 1.0

        var boken_type = ""

        /**
         * Reads type, path, intensity and boken_type in the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            type = parcel.readString()
            path = parcel.readString()
            intensity = parcel.readDouble()
            boken_type = parcel.readString().toString()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(type)
            parcel.writeString(path)
            parcel.writeDouble(intensity)
            parcel.writeString(boken_type)
        }

        companion object CREATOR : Parcelable.Creator<Action> {
            const val ACTION_SEGMENT = "segment"
            const val ACTION_FILTER = "filter"
            const val ACTION_FILTER_BUILT_IN = "filter_built_in"
            const val ACTION_BLUR = "blur"
            override fun createFromParcel(parcel: Parcel): Action {
                return Action(parcel)
            }

            override fun newArray(size: Int): Array<Action?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * A link from the owning layer to the layer whose id is stored here, with type describing the
     * link and two constraint arrays carried alongside.
     */
    open class Ref() : Parcelable {
        var id: String? = null
        var type: String? = null
        var source_constraints: FloatArray? = null
        var target_constraints: FloatArray? = null

        /**
         * createFloatArray returns null when writeFloatArray was given null, so a missing
         * constraint array round-trips as null.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            type = parcel.readString()
            source_constraints = parcel.createFloatArray()
            target_constraints = parcel.createFloatArray()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(type)
            parcel.writeFloatArray(source_constraints)
            parcel.writeFloatArray(target_constraints)
        }

        companion object CREATOR : Parcelable.Creator<Ref> {

            /**
             * Ref types "image" and "transition" are the ones compared by Layer.isBgLayer and
             * LayoutResolver.groupLayerList.
             */
            const val TYPE_IMAGE = "image"
            const val TYPE_TRANSITION = "transition"
            const val TYPE_SEGMENT = "segment"


            override fun createFromParcel(parcel: Parcel): Ref {
                return Ref(parcel)
            }

            override fun newArray(size: Int): Array<Ref?> {
                return arrayOfNulls(size)
            }
        }

    }

}
