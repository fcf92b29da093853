/*
 * Holds text view options and applies them when createTextView makes a DynamicTextView, so a
 * change affects only later views. createDyTextConfig reads a template layer's text_info into a
 * TextElement and fills in defaults. textBox measures the placeholder with the layer's font and
 * turns the layer's constraints into a width and a 3x3 matrix. refreshTextLayerLocation repeats
 * that measurement for a view after its parent's size changes. updateConfigIdx looks up the text
 * and image layer indices in the group.json that sits beside the effect's data.json.
 */
package com.calnonex.text.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calnonex.component.base.component.StaticConstraint
import com.calnonex.component.base.component.StaticConstraintDetail
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.text.IDynamicTextComponent
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.component.text.IFontDelegate
import com.calnonex.component.base.component.text.ITextModifiedConfig
import com.calnonex.component.base.component.text.ITextureDelegate
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.base.utils.FontUtil
import com.calnonex.component.base.utils.FontUtils
import com.calnonex.component.base.utils.json.JsonUtil
import com.calnonex.text.component.model.DyTextGroup
import com.calnonex.text.component.model.TextElement
import com.calnonex.text.component.widget.DynamicTextView
import java.io.File

/**
 * Makes DynamicTextViews with the component's options, builds a text view's config from a
 * template's text layer (its text, the font it names, size, colour and place), and renders a text
 * view's frame for saving. Fonts are found by name (a downloaded font, else the app's own
 * fonts/<name>.ttf), textures are picture files.
 */
class DynamicTextComponent(private val appContext: Context) : IDynamicTextComponent {

    /**
     * Either delegate can be replaced. These defaults look fonts up by name through FontUtil and
     * FontUtils.
     */
    override var fontDelegate: IFontDelegate? = object : IFontDelegate {
        override fun getTypeface(context: Context, font: String?): Typeface? = FontUtil.getTypeface(context, font)

        override fun getTypefacePath(font: String?): String? = FontUtils.getFontCore(appContext, font)
    }

    override var textureDelegate: ITextureDelegate? = object : ITextureDelegate {
        // An empty or null texture gives no bitmap without touching the file system.
        override fun getBitmap(context: Context, texture: String?): Bitmap? =
            if (texture.isNullOrEmpty()) null else BitmapUtils.loadBitmap(context, texture, false)
    }

    private var deleteEnabled = true
    private var editEnabled = true
    private var scaleEnabled = true
    private var fullScreenGesture = false
    /**
     * -1 means unset, and a maxWidth of 0 means unset; createTextView applies each only when it is
     * set.
     */
    private var borderWidth = -1
    private var borderColor: Int? = null
    private var borderIcons: IntArray? = null
    private var maxWidth = 0
    private var animationFirst = false
    private var animationFirstConfig: ITextModifiedConfig? = null
    private var defaultEffect: String? = null
    private var defaultEffectEncrypt = false

    override fun enableDeleteOption(enable: Boolean) {
        deleteEnabled = enable
    }

    override fun enableEditOption(enable: Boolean) {
        editEnabled = enable
    }

    override fun enableFullScreenGesture(enable: Boolean) {
        fullScreenGesture = enable
    }

    override fun enableScaleOption(enable: Boolean) {
        scaleEnabled = enable
    }

    override fun addTextView(container: ViewGroup, textView: IDynamicTextView) {
        val view = textView as? DynamicTextView ?: return
        if (view.parent == null) {
            // The view fills the container; where the text sits comes from its matrix, not from
            // layout params.
            container.addView(
                view,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
        }
    }

    override fun createTextView(context: Context): IDynamicTextView? {
        return DynamicTextView(context).apply {
            enableDeleteOption(deleteEnabled)
            enableEditOption(editEnabled)
            enableScaleOption(scaleEnabled)
            enableFullScreenGesture(fullScreenGesture)
            if (borderWidth >= 0) setBorderWidth(borderWidth)
            borderColor?.let { setBorderColor(it) }
            borderIcons?.let { setBorderIcon(it[0], it[1], it[2], it[3]) }
            // Applied only when positive, so 0 keeps the view's own width.
            if (maxWidth > 0) setTextWidth(maxWidth)
            setAnimationFirst(animationFirst)
            animationFirstConfig?.let { setAnimationFirstConfig(it) }
        }
    }

    override fun removeTextView(container: ViewGroup, textView: IDynamicTextView) {
        (textView as? DynamicTextView)?.let { container.removeView(it) }
        // destroy runs after the removal and for any IDynamicTextView, even one that is not a
        // DynamicTextView.
        textView.destroy()
    }

    override fun getDefaultEffect(): String? = defaultEffect

    override fun setDefaultEffect(path: String) {
        defaultEffect = path
    }

    override fun getDefaultEffectEncrypt(): Boolean = defaultEffectEncrypt

    override fun setDefaultEffectEncrypt(encrypt: Boolean) {
        defaultEffectEncrypt = encrypt
    }

    override fun setTextBorderWidth(width: Int) {
        borderWidth = width
    }

    override fun setTextBorderColor(color: Int) {
        borderColor = color
    }

    override fun setTextBorderIcon(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        borderIcons = intArrayOf(topLeft, topRight, bottomLeft, bottomRight)
    }

    override fun setTextMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
    }

    override fun setAnimationFirst(enable: Boolean) {
        animationFirst = enable
    }

    override fun drawFrame(textView: IDynamicTextView, time: Long, outputWidth: Int, outputHeight: Int): Bitmap? {
        return textView.drawFrame(time, outputWidth, outputHeight)
    }

    override fun restoreTextView(container: ViewGroup, config: IDynamicTextConfig): IDynamicTextView? {
        val textView = createTextView(container.context) ?: return null
        textView.setConfig(config)
        config.textMatrixValue?.let { textView.setTextMatrix(it) }
        // The view is returned without being added; callers add it with addTextView.
        return textView
    }

    override fun newTextConfig(): IDynamicTextConfig = TextElement()

    /** The index of each kind of layer ("text", "image") in an effect's group.json. */
    override fun getGroupIdxMap(appContext: Context, groupJsonPath: String): Map<String, String>? {
        // defaultEffectEncrypt is passed as the read flag, so it must match how the effect files
        // are stored. An unreadable or unparsable file gives null.
        val json = FileUtils.readFileContent(appContext, groupJsonPath, defaultEffectEncrypt) ?: return null
        val group = JsonUtil.fromJson(json, DyTextGroup::class.java) ?: return null
        // For example, layers [text idx 0, image idx 1] give {"text": "0", "image": "1"}. If a
        // type appears twice, the later layer's index wins.
        return group.layers.associate { it.type to it.idx.toString() }
    }

    override fun setAnimationFirstConfig(modifiedConfig: ITextModifiedConfig) {
        animationFirstConfig = modifiedConfig
    }

    override fun createDyTextConfig(context: Context, layer: ILayer?, rootPath: String?, parentWidth: Float, parentHeight: Float): IDynamicTextConfig? {
        // A layer with no text_info yields no config.
        val textInfo = layer?.text_info ?: return null
        val textElement = TextElement()
        val effectPath = "$rootPath/${layer.path}/data.json"
        // effectPath is set only when data.json exists, and otherwise keeps TextElement's default.
        if (File(effectPath).exists()) {
            textElement.effectPath = effectPath
        }
        textElement.startTime = layer.start
        textElement.duration = layer.duration
        textElement.layerId = layer.id
        textElement.rootPath = rootPath
        textElement.type = layer.type
        textElement.text = textInfo.place_holder
        textElement.textFont = textInfo.font_name
        textElement.textSize = textInfo.font_size
        textElement.textLetterSpacing = textInfo.text_spacing
        // Fills in defaults for missing values: alignment "center", colour "#000000", "#" added to
        // a bare hex such as "ff0000", and a line spacing of 0 becomes 1.
        textElement.textAlignment = if (textInfo.text_alignment.isNullOrEmpty()) "center" else textInfo.text_alignment!!
        val textColor = if (textInfo.text_color.isNullOrEmpty()) "#000000" else textInfo.text_color!!
        textElement.textColor = if (textColor.startsWith("#")) textColor else "#$textColor"
        textElement.textLineSpacing = if (textInfo.line_spacing == 0f) 1f else textInfo.line_spacing
        textElement.textRotation = textInfo.angle
        if (!textInfo.logo_path.isNullOrEmpty()) {
            textElement.logoPath = "$rootPath/${textInfo.logo_path}"
        }
        textElement.logoLocation = textInfo.logo_location
        textElement.logoScale = textInfo.logo_scale
        textElement.parentWidth = parentWidth.toInt()
        textElement.parentHeight = parentHeight.toInt()
        // constraints: top, left, bottom, right
        textElement.constraints = layer.constraints.let {
            // Each constraint value goes into the matching edge detail with 0f as the first
            // argument, and the value ends up under its own edge name.
            StaticConstraint(
                left = StaticConstraintDetail(0f, it[1]), right = StaticConstraintDetail(0f, it[3]),
                top = StaticConstraintDetail(0f, it[0]), bottom = StaticConstraintDetail(0f, it[2])
            )
        }
        // The width and matrix come from the same measurement a view gets in
        // refreshTextLayerLocation, so a new config and a refreshed view agree.
        val box = textBox(context, layer, parentWidth, parentHeight)
        textElement.textWidth = box.first.width().toInt()
        textElement.textMatrixValue = box.second
        return textElement
    }

    override fun refreshTextLayerLocation(layer: ILayer, dynamicTextView: IDynamicTextView, parentWidth: Float, parentHeight: Float) {
        val box = textBox(dynamicTextView.context, layer, parentWidth, parentHeight)
        dynamicTextView.setTextWidth(box.first.width().toInt())
        dynamicTextView.setTextMatrix(box.second)
        // Runs after the width and matrix are set, so the redraw uses both.
        dynamicTextView.refreshText()
    }

    override fun updateConfigIdx(context: Context, config: IDynamicTextConfig, block: () -> Unit) {
        val effectPath = config.effectPath
        if (!effectPath.isNullOrEmpty()) {
            // group.json is taken from the folder of data.json: ".../fx/data.json" gives
            // ".../fx/group.json".
            val map = getGroupIdxMap(context, effectPath.substringBeforeLast("/") + "/group.json")
            map?.get("text")?.let { config.textGroupIndex = it }
            map?.get("image")?.let { config.logoGroupIndex = it }
        }
        // block runs in every case, even without an effect path or a readable group.json.
        block()
    }

    /**
     * Where a text layer's text stands in its parent: the box its constraints (top, left, bottom,
     * right, shares of the parent measured in from each edge; -1 wraps the text) give, and the
     * matrix that moves the text there (centred in a box lower than the text).
     */
    private fun textBox(context: Context, layer: ILayer, parentWidth: Float, parentHeight: Float): Pair<RectF, FloatArray> {
        val textInfo = layer.text_info!!
        val (top, left, bottom, right) = layer.constraints.let { listOf(it[0], it[1], it[2], it[3]) }
        val paint = TextPaint().apply {
            // The font size is a share of the parent width: 0.05 with a width of 1080 gives 54 px.
            textSize = textInfo.font_size * parentWidth
            typeface = FontUtil.getTypeface(context.applicationContext, textInfo.font_name)
            letterSpacing = textInfo.text_spacing
        }
        val lineWidth = paint.measureText(textInfo.place_holder)
        // The layout wraps at the single-line width of the placeholder. The width is at least 1,
        // so an empty placeholder still gets a positive width.
        val layout = StaticLayout(
            textInfo.place_holder, paint, lineWidth.toInt().coerceAtLeast(1),
            Layout.Alignment.ALIGN_NORMAL, if (textInfo.line_spacing == 0f) 1f else textInfo.line_spacing, 0f, false
        )
        // For example, a parent of 1000x500 with top 0.1, left 0.2, bottom 0.3 and right 0.2 gives
        // the box (200, 50, 800, 350).
        val rect = RectF(left * parentWidth, top * parentHeight, (1 - right) * parentWidth, (1 - bottom) * parentHeight)
        // A -1 edge is replaced by measuring from the opposite edge. For example, right = -1 with
        // left 200 and a layout 300 wide gives right 500.
        if (left == -1f) rect.left = rect.right - layout.width
        if (right == -1f) rect.right = rect.left + layout.width
        if (top == -1f) rect.top = rect.bottom - layout.height
        if (bottom == -1f) rect.bottom = rect.top + layout.height
        val matrix = Matrix()
        // When the layout is taller than the box, the text is centred vertically and overflows
        // both edges evenly. A box from 50 to 350 with a layout 400 high gives y = 50 + (350 - 400
        // - 50) / 2 = 0. Otherwise the text starts at the box's top.
        if (rect.bottom - layout.height < rect.top) {
            matrix.setTranslate(rect.left, rect.top + (rect.bottom - layout.height - rect.top) / 2)
        } else {
            matrix.setTranslate(rect.left, rect.top)
        }
        // Returns the box and the nine matrix values in the order Matrix.getValues writes them.
        return rect to FloatArray(9).also { matrix.getValues(it) }
    }
}
